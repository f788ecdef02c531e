// Stand-in for Bukkit's inventory events: the screen an event concerns.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryEvent extends Event {
    private final InventoryView view;

    public InventoryEvent(InventoryView view) { this.view = view; }

    public InventoryView getView() { return view; }

    /**
     * Bukkit declares getPlayer only on open and close events.
     */
    public HumanEntity getPlayer() { return view.getPlayer(); }

    public Inventory getInventory() { return view.getTopInventory(); }
}
