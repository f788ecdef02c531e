// Stand-in for a Bukkit villager: its offers, health, sleep and the one player trading with it.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.inventory.MerchantRecipe;

public class AbstractVillager extends Entity {
    private final String id;
    private final boolean sleeping;
    private List<MerchantRecipe> recipes;
    private double health = 20;
    private HumanEntity trader;

    public AbstractVillager(Server server, String id, boolean sleeping, List<MerchantRecipe> recipes) {
        super(server, UUID.nameUUIDFromBytes(("villager:" + id).getBytes()));
        this.id = id;
        this.sleeping = sleeping;
        this.recipes = new ArrayList<>(recipes);
    }

    public String getId() { return id; }

    public int getRecipeCount() { return recipes.size(); }

    /**
     * Never changes after construction, unlike Bukkit.
     */
    public boolean isSleeping() { return sleeping; }

    public boolean isTrading() { return trader != null; }

    public HumanEntity getTrader() { return trader; }

    public void setTrader(HumanEntity trader) { this.trader = trader; }

    public List<MerchantRecipe> getRecipes() { return List.copyOf(recipes); }

    public void setRecipes(List<MerchantRecipe> recipes) { this.recipes = new ArrayList<>(recipes); }

    public double getHealth() { return health; }

    /**
     * Takes any value; Bukkit throws outside zero to max health.
     */
    public void setHealth(double health) { this.health = health; }

    /**
     * Always zero, unlike Bukkit's actual absorption.
     */
    public double getAbsorptionAmount() { return 0; }
}
