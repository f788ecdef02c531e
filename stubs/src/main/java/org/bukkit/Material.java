// Stand-in for Bukkit's materials: the few that the plug-in, the console and the engine rules use.
package org.bukkit;

import java.util.Locale;

import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;

public enum Material {
    AIR, STONE, DIRT, COAL, IRON_INGOT, DIAMOND, EMERALD, WHEAT, BREAD, PAPER, BOOK, MAP, NAME_TAG, VILLAGER_SPAWN_EGG,
    NETHERITE_INGOT, NETHERITE_UPGRADE_SMITHING_TEMPLATE, ENCHANTED_BOOK, FILLED_MAP,
    IRON_SWORD, DIAMOND_SWORD, DIAMOND_PICKAXE, DIAMOND_CHESTPLATE, NETHERITE_SWORD, NETHERITE_PICKAXE,
    NETHERITE_CHESTPLATE, ANVIL, CHIPPED_ANVIL, DAMAGED_ANVIL, SMITHING_TABLE;

    public boolean isAir() { return this == AIR; }

    public NamespacedKey getKey() { return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT)); }

    /** Tools, armour, enchanted books and filled maps stack to 1, others to 64. */
    public int getMaxStackSize() {
        // FILLED_MAP gives 1 here, but in the game filled maps stack to 64.
        return name().matches(".*_(SWORD|PICKAXE|CHESTPLATE)|ENCHANTED_BOOK|FILLED_MAP") ? 1 : 64;
    }

    public BlockData createBlockData() {
        return Tag.ANVIL.isTagged(this) ? new Directional(this, BlockFace.NORTH) : new BlockData(this);
    }
}
