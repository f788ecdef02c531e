// Stand-in for a Bukkit inventory; a workstation's last slot holds the result of the stand-in's engine rules.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryType;

import standin.Engine;

public class Inventory {
    private final InventoryType type;
    private final Location location;
    protected final ItemStack[] items;

    public Inventory(InventoryType type, Location location, int size) {
        this.type = type;
        this.location = location;
        this.items = new ItemStack[size];
    }

    public InventoryType getType() { return type; }

    public Location getLocation() { return location; }

    public int getSize() { return items.length; }

    public ItemStack getItem(int slot) {
        // Result slots are recomputed from the inputs on each read, not stored as in Bukkit.
        if (type == InventoryType.ANVIL && slot == 2) return Engine.anvil(items[0], items[1]).item();
        if (type == InventoryType.SMITHING && slot == 3) return Engine.smithing(items[0], items[1], items[2]);
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) { items[slot] = item == null || item.getType().isAir() ? null : item; }

    public void clear() { Arrays.fill(items, null); }
}
