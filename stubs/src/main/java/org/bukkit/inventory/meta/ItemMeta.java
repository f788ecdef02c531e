// Stand-in for Bukkit's item meta: display name and enchantments.
package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.enchantments.Enchantment;

public class ItemMeta implements Cloneable {
    private Component displayName;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();

    public boolean hasDisplayName() { return displayName != null; }

    public Component displayName() { return displayName; }

    public void setDisplayName(String name) { displayName = name == null ? null : Component.text(name); }

    public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }

    /**
     * Takes no level restriction flag and returns nothing, unlike Bukkit's addEnchant.
     */
    public void addEnchant(Enchantment enchantment, int level) { enchants.put(enchantment, level); }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.enchants = new LinkedHashMap<>(enchants);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Metas holding the same enchantments added in another order are unequal here, while
        // Bukkit compares them as maps.
        return o != null && o.getClass() == getClass() && toString().equals(o.toString());
    }

    @Override
    public int hashCode() { return Objects.hash(toString()); }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        enchants.forEach((e, level) -> out.append(' ').append(e).append('=').append(level));
        if (displayName != null) out.append(" name=").append(PlainTextComponentSerializer.plainText().serialize(displayName));
        return out.toString();
    }
}
