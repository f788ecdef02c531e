// Stand-in for a Bukkit world: its blocks, dropped items and effects (printed).
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {
    private final Server server;
    private final Map<String, Block> blocks = new HashMap<>();

    public World(Server server) { this.server = server; }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + " " + y + " " + z, k -> new Block(new Location(this, x, y, z)));
    }

    public void print(String line) { server.print("[world] " + line); }

    /**
     * Only prints; the data argument is ignored.
     */
    public void playEffect(Location location, Effect effect, int data) {
        print("effect " + effect + " at " + location);
    }

    /**
     * Returns nothing, where Bukkit returns the Item.
     */
    public void dropItem(Location location, ItemStack item) { print("dropped " + item + " at " + location); }

    public void dropItemNaturally(Location location, ItemStack item) { dropItem(location, item); }
}
