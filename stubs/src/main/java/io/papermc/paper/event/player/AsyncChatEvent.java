// Stand-in for Paper's chat event: who sees the message, and the message.
package io.papermc.paper.event.player;

import java.util.Set;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

import org.bukkit.event.Event;

public class AsyncChatEvent extends Event {
    private final Set<Audience> viewers;
    private final Component message;

    public AsyncChatEvent(Set<Audience> viewers, Component message) {
        this.viewers = viewers;
        this.message = message;
    }

    public Set<Audience> viewers() { return viewers; }

    public Component message() { return message; }
}
