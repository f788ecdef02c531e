// Stand-in for Bukkit's filled map meta: the map it shows.
package org.bukkit.inventory.meta;

import org.bukkit.map.MapView;

public class MapMeta extends ItemMeta {
    private MapView view;

    public void setMapView(MapView view) { this.view = view; }

    public MapView getMapView() { return view; }

    @Override
    public MapMeta clone() { return (MapMeta) super.clone(); }

    @Override
    public String toString() { return (view == null ? "" : " map=" + view.getId()) + super.toString(); }
}
