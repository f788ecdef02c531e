// Stand-in for a Bukkit entity: its id, its scheduler and whether it is still in the world.
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import java.util.UUID;

import org.bukkit.Server;

public class Entity {
    protected final Server server;
    private final UUID id;
    private final EntityScheduler scheduler = new EntityScheduler(this::isValid);
    private boolean valid = true;

    public Entity(Server server, UUID id) {
        this.server = server;
        this.id = id;
        server.addScheduler(scheduler);
    }

    public UUID getUniqueId() { return id; }

    public EntityScheduler getScheduler() { return scheduler; }

    public boolean isValid() { return valid; }

    /** Takes the entity out of the world; its pending tasks retire. */
    public void remove() { valid = false; }

    public Server getServer() { return server; }
}
