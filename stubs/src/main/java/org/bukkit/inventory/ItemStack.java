// Stand-in for a Bukkit item stack: type, amount and a meta that getItemMeta copies and setItemMeta applies.
package org.bukkit.inventory;

import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.MapMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
        this.meta = type == Material.ENCHANTED_BOOK ? new EnchantmentStorageMeta()
                : type == Material.FILLED_MAP ? new MapMeta() : new ItemMeta();
    }

    public Material getType() { return type; }

    public int getAmount() { return amount; }

    public void setAmount(int amount) { this.amount = amount; }

    /** A copy of the meta; null for air. */
    public ItemMeta getItemMeta() { return type.isAir() ? null : meta.clone(); }

    public boolean setItemMeta(ItemMeta meta) {
        // Always returns true and needs a non-null meta; Bukkit takes null to clear the meta and
        // returns false when the meta does not fit the type.
        this.meta = meta.clone();
        return true;
    }

    public Map<Enchantment, Integer> getEnchantments() { return meta.getEnchants(); }

    /** Same type and meta, whatever the amount. */
    public boolean isSimilar(ItemStack other) { return other != null && type == other.type && meta.equals(other.meta); }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) { return o instanceof ItemStack other && isSimilar(other) && amount == other.amount; }

    @Override
    public int hashCode() { return Objects.hash(type, amount, meta); }

    @Override
    public String toString() { return type + (amount != 1 ? " x" + amount : "") + meta; }
}
