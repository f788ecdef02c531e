// Stand-in for PacketEvents' disguised chat packet (a /say broadcast).
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;

import net.kyori.adventure.text.Component;

public class WrapperPlayServerDisguisedChat {
    private final PacketSendEvent event;

    public WrapperPlayServerDisguisedChat(PacketSendEvent event) { this.event = event; }

    public Component getMessage() { return event.message(); }
}
