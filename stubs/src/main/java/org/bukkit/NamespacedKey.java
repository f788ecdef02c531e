// Stand-in for Bukkit's namespaced key ("minecraft:diamond_sword").
package org.bukkit;

public record NamespacedKey(String getNamespace, String getKey) {
    /**
     * Unlike Bukkit, this does not validate the key.
     */
    public static NamespacedKey minecraft(String key) { return new NamespacedKey("minecraft", key); }

    @Override
    public String toString() { return getNamespace + ":" + getKey; }
}
