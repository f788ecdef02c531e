// Stand-in for a player's inventory: 36 storage slots, the held hotbar slot, stacking on add.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    private int held;

    /**
     * Only 36 storage slots; Bukkit's player inventory also holds armor and the off hand.
     */
    public PlayerInventory() { super(InventoryType.PLAYER, null, 36); }

    /**
     * Any slot is taken; Bukkit rejects slots outside 0 to 8.
     */
    public void setHeldItemSlot(int slot) { held = slot; }

    public ItemStack getItemInMainHand() { return items[held] == null ? new ItemStack(Material.AIR) : items[held]; }

    public ItemStack[] getStorageContents() { return items.clone(); }

    /** Fills matching stacks, then empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int a = 0; a < add.length; a++) {
            ItemStack item = add[a].clone();
            int max = item.getType().getMaxStackSize();
            for (int i = 0; i < items.length && item.getAmount() > 0; i++) {
                if (items[i] == null) {
                    items[i] = item.clone();
                    items[i].setAmount(0);
                } else if (!items[i].isSimilar(item)) continue;
                int moved = Math.min(max - items[i].getAmount(), item.getAmount());
                items[i].setAmount(items[i].getAmount() + moved);
                item.setAmount(item.getAmount() - moved);
                if (items[i].getAmount() == 0) items[i] = null;
            }
            if (item.getAmount() > 0) left.put(a, item);
        }
        return left;
    }
}
