// Stand-in for a Bukkit block: its data, changes printed by the world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class Block {
    private final Location location;
    private BlockData data = Material.AIR.createBlockData();

    public Block(Location location) { this.location = location; }

    public Location getLocation() { return location; }

    public Material getType() { return data.getMaterial(); }

    public void setType(Material type) { setBlockData(type.createBlockData()); }

    public BlockData getBlockData() { return data.clone(); }

    /**
     * Only stores and prints, with no physics update, unlike Bukkit's setBlockData.
     */
    public void setBlockData(BlockData data) {
        this.data = data.clone();
        location.getWorld().print("block " + location + " " + data);
    }
}
