// Stand-in for Bukkit's map view: its id and renderers; a new map has one default renderer.
package org.bukkit.map;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class MapView {
    private final int id;
    private final List<MapRenderer> renderers = new ArrayList<>();

    public MapView(int id) {
        this.id = id;
        // The default renderer paints one fixed color, while Bukkit's draws the mapped world.
        renderers.add(new MapRenderer() {
            @Override
            public void render(MapView map, MapCanvas canvas, Player player) {
                for (int i = 0; i < 128 * 128; i++) canvas.setPixelColor(i % 128, i / 128, new Color(0xD8C8A0));
            }
        });
    }

    public int getId() { return id; }

    public List<MapRenderer> getRenderers() { return new ArrayList<>(renderers); }

    public boolean removeRenderer(MapRenderer renderer) { return renderers.remove(renderer); }

    public void addRenderer(MapRenderer renderer) { renderers.add(renderer); }
}
