// Stand-in for PacketEvents' packet listener.
package com.github.retrooper.packetevents.event;

public abstract class PacketListenerAbstract {
    public void onPacketSend(PacketSendEvent event) {}
}
