// Stand-in for PacketEvents' event manager: registered listeners get every chat packet sent to a player.
package com.github.retrooper.packetevents.event;

import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;
import com.github.retrooper.packetevents.protocol.player.User;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.kyori.adventure.text.Component;

public class EventManager {
    private final List<PacketListenerAbstract> listeners = new CopyOnWriteArrayList<>();

    public void registerListener(PacketListenerAbstract listener) { listeners.add(listener); }

    public void unregisterListener(PacketListenerAbstract listener) { listeners.remove(listener); }

    public void send(UUID player, PacketTypeCommon type, Component message, boolean overlay) {
        // Fresh event per listener, in adding order; PacketEvents passes one event along listeners
        // by priority.
        for (PacketListenerAbstract l : listeners) l.onPacketSend(new PacketSendEvent(type, new User(player), message, overlay));
    }
}
