// Stand-in for PacketEvents' system chat packet: the message and whether it is an overlay (action bar).
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;

import net.kyori.adventure.text.Component;

public class WrapperPlayServerSystemChatMessage {
    private final PacketSendEvent event;

    public WrapperPlayServerSystemChatMessage(PacketSendEvent event) { this.event = event; }

    public Component getMessage() { return event.message(); }

    public boolean isOverlay() { return event.overlay(); }
}
