// Stand-in for Bukkit's enchantments: one instance per name, made when the console or a plug-in names it.
package org.bukkit.enchantments;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.NamespacedKey;

public final class Enchantment {
    private static final Map<String, Enchantment> ALL = new ConcurrentHashMap<>();
    private final NamespacedKey key;

    private Enchantment(NamespacedKey key) { this.key = key; }

    public static Enchantment named(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        return ALL.computeIfAbsent(key, k -> new Enchantment(NamespacedKey.minecraft(k)));
    }

    public NamespacedKey getKey() { return key; }

    @Override
    public String toString() { return key.getKey().toUpperCase(Locale.ROOT); }
}
