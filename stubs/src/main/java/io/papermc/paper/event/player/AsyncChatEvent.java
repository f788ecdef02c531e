// Stand-in for Paper's chat event: who sent it, who sees it and the message.
package io.papermc.paper.event.player;

import java.util.Set;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class AsyncChatEvent extends Event {
    private final Player player;
    private final Set<Audience> viewers;
    private final Component message;

    public AsyncChatEvent(Player player, Set<Audience> viewers, Component message) {
        this.player = player;
        this.viewers = viewers;
        this.message = message;
    }

    public Player getPlayer() { return player; }

    public Set<Audience> viewers() { return viewers; }

    public Component message() { return message; }
}
