// Stand-in for a Bukkit human entity: inventory and the open screen, with open and close events.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends Entity {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private InventoryView open;

    public HumanEntity(Server server, UUID id, String name) {
        super(server, id);
        this.name = name;
    }

    public String getName() { return name; }

    public PlayerInventory getInventory() { return inventory; }

    public World getWorld() { return server.getWorld(); }

    /**
     * Always 0, 64, 0 in this stub, while Bukkit gives the entity's real position.
     */
    public Location getLocation() { return new Location(getWorld(), 0, 64, 0); }

    /** The open screen, or the player's own inventory when none is open. */
    public InventoryView getOpenInventory() { return open != null ? open : new InventoryView(this, inventory); }

    /** Opens the screen unless an InventoryOpenEvent listener cancels it; returns it, or null when cancelled. */
    public InventoryView open(InventoryView view) {
        closeInventory();
        var event = new InventoryOpenEvent(view);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return null;
        open = view;
        if (view.getTopInventory() instanceof MerchantInventory m) m.getMerchant().setTrader(this);
        server.print("[" + name + "] opened " + view.getTopInventory().getType());
        return view;
    }

    /** Closes the screen: InventoryCloseEvent, then a workstation hands its inputs back. */
    public void closeInventory() {
        if (open == null) return;
        server.getPluginManager().callEvent(new InventoryCloseEvent(open));
        Inventory top = open.getTopInventory();
        open = null;
        if (top.getType() == InventoryType.ANVIL || top.getType() == InventoryType.SMITHING) {
            for (int i = 0; i < top.getSize() - 1; i++) if (top.getItem(i) != null) give(top.getItem(i));
            top.clear();
        }
        if (top instanceof MerchantInventory m) m.getMerchant().setTrader(null);
        server.print("[" + name + "] closed " + top.getType());
    }

    /** Drops the screen without any event, as when the trader it shows is gone. */
    public void forgetInventory() { open = null; }

    /** Adds the item; what does not fit drops at the feet. */
    public void give(ItemStack item) {
        inventory.addItem(item).values().forEach(left -> getWorld().dropItem(getLocation(), left));
    }
}
