// Stand-in for the server's item bridge: the "server stack" of an item is a copy of it.
package org.bukkit.craftbukkit.inventory;

import org.bukkit.inventory.ItemStack;

public final class CraftItemStack {
    private CraftItemStack() {}

    public static Object asNMSCopy(ItemStack item) { return item == null ? null : item.clone(); }
}
