// Stand-in for the server's recipe holder: a recipe id and the recipe, which may be special.
package net.minecraft.world.item.crafting;

public record RecipeHolder(String id, Recipe value) {
    public record Recipe(boolean isSpecial) {}
}
