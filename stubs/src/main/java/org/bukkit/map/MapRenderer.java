// Stand-in for Bukkit's map renderer: draws onto a map's canvas for a viewer.
package org.bukkit.map;

import org.bukkit.entity.Player;

public abstract class MapRenderer {
    public abstract void render(MapView map, MapCanvas canvas, Player player);
}
