// Stand-in for Bukkit's enchanted book meta: the stored enchantments.
package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class EnchantmentStorageMeta extends ItemMeta {
    private Map<Enchantment, Integer> stored = new LinkedHashMap<>();

    public Map<Enchantment, Integer> getStoredEnchants() { return new LinkedHashMap<>(stored); }

    /**
     * Takes no level restriction flag and returns nothing, unlike Bukkit's method.
     */
    public void addStoredEnchant(Enchantment enchantment, int level) { stored.put(enchantment, level); }

    @Override
    public EnchantmentStorageMeta clone() {
        EnchantmentStorageMeta copy = (EnchantmentStorageMeta) super.clone();
        copy.stored = new LinkedHashMap<>(stored);
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(" stored:");
        stored.forEach((e, level) -> out.append(' ').append(e).append('=').append(level));
        return out + super.toString();
    }
}
