// Stand-in for PacketEvents' outgoing packet event: a chat packet's type, receiver and content.
package com.github.retrooper.packetevents.event;

import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;
import com.github.retrooper.packetevents.protocol.player.User;

import net.kyori.adventure.text.Component;

/**
 * Holds the decoded message itself; PacketEvents' event holds a raw packet buffer.
 */
public class PacketSendEvent {
    private final PacketTypeCommon type;
    private final User user;
    private final Component message;
    private final boolean overlay;

    public PacketSendEvent(PacketTypeCommon type, User user, Component message, boolean overlay) {
        this.type = type;
        this.user = user;
        this.message = message;
        this.overlay = overlay;
    }

    public PacketTypeCommon getPacketType() { return type; }

    public User getUser() { return user; }

    public Component message() { return message; }

    public boolean overlay() { return overlay; }
}
