// Stand-in for a Bukkit location: a block position in a world.
package org.bukkit;

import org.bukkit.block.Block;

public record Location(World getWorld, int x, int y, int z) {
    public Block getBlock() { return getWorld.getBlockAt(x, y, z); }

    @Override
    public String toString() { return x + " " + y + " " + z; }
}
