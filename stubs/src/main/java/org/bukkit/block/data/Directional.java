// Stand-in for Bukkit's directional block data: the facing.
package org.bukkit.block.data;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Directional extends BlockData {
    private BlockFace facing;

    public Directional(Material material, BlockFace facing) {
        super(material);
        this.facing = facing;
    }

    public BlockFace getFacing() { return facing; }

    /**
     * Accepts any face, unlike Bukkit, which checks it.
     */
    public void setFacing(BlockFace facing) { this.facing = facing; }

    @Override
    public String toString() { return super.toString() + " facing " + facing; }
}
