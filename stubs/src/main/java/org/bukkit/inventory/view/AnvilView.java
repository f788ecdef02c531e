// Stand-in for Paper's anvil view: the level cost from the stand-in's anvil rule; no item count cost.
package org.bukkit.inventory.view;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

import standin.Engine;

public class AnvilView extends InventoryView {
    public AnvilView(HumanEntity player, Inventory top) { super(player, top); }

    public int getRepairCost() { return Engine.anvil(getTopInventory().getItem(0), getTopInventory().getItem(1)).cost(); }

    /**
     * Always 0; Paper reports the repair items a repair consumes.
     */
    public int getRepairItemCountCost() { return 0; }
}
