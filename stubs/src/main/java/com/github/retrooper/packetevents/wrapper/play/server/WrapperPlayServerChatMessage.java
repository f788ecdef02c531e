// Stand-in for PacketEvents' player chat packet.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.chat.message.ChatMessage;

public class WrapperPlayServerChatMessage {
    private final PacketSendEvent event;

    public WrapperPlayServerChatMessage(PacketSendEvent event) { this.event = event; }

    public ChatMessage getMessage() { return new ChatMessage(event.message()); }
}
