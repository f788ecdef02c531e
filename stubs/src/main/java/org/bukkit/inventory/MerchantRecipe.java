// Stand-in for Bukkit's trade offer: ingredients, result, uses and max uses.
package org.bukkit.inventory;

import java.util.List;

public class MerchantRecipe {
    private final List<ItemStack> ingredients;
    private final ItemStack result;
    private final int maxUses;
    private int uses;

    public MerchantRecipe(List<ItemStack> ingredients, ItemStack result, int uses, int maxUses) {
        this.ingredients = List.copyOf(ingredients);
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
    }

    public List<ItemStack> getIngredients() { return ingredients.stream().map(ItemStack::clone).toList(); }

    /**
     * Returns the first ingredient unchanged; Bukkit adjusts its amount by demand and special
     * price.
     */
    public ItemStack getAdjustedIngredient1() { return ingredients.get(0).clone(); }

    public ItemStack getResult() { return result.clone(); }

    public int getUses() { return uses; }

    public void setUses(int uses) { this.uses = uses; }

    public int getMaxUses() { return maxUses; }

    @Override
    public String toString() {
        return String.join(" + ", ingredients.stream().map(ItemStack::toString).toList()) + " -> " + result
                + " (" + uses + "/" + maxUses + ")";
    }
}
