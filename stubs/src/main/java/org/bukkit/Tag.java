// Stand-in for Bukkit's material tags: only the anvil tag.
package org.bukkit;

import java.util.Set;

public final class Tag {
    public static final Tag ANVIL = new Tag(Set.of(Material.ANVIL, Material.CHIPPED_ANVIL, Material.DAMAGED_ANVIL));
    private final Set<Material> members;

    private Tag(Set<Material> members) { this.members = members; }

    public boolean isTagged(Material material) { return members.contains(material); }
}
