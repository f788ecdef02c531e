// Stand-in for Bukkit's trade screen inventory.
package org.bukkit.inventory;

import org.bukkit.entity.AbstractVillager;
import org.bukkit.event.inventory.InventoryType;

public class MerchantInventory extends Inventory {
    private final AbstractVillager merchant;

    public MerchantInventory(AbstractVillager merchant) {
        super(InventoryType.MERCHANT, null, 3);
        this.merchant = merchant;
    }

    public AbstractVillager getMerchant() { return merchant; }
}
