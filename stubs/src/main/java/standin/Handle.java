// Stand-in for the server-side player that the plug-in reaches by reflection: its open menu, whose result
// slots know the smithing recipe used, and the recipe triggers, which print what they record.
package standin;

import java.util.Collection;
import java.util.List;

import net.minecraft.world.item.crafting.RecipeHolder;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public final class Handle {
    private final Player player;
    public final Menu containerMenu;

    public Handle(Player player) {
        this.player = player;
        this.containerMenu = new Menu(player.getOpenInventory().getTopInventory());
    }

    public static final class Menu {
        private final Results resultSlots;

        Menu(Inventory top) { resultSlots = new Results(top); }
    }

    public static final class Results {
        private final Inventory top;

        Results(Inventory top) { this.top = top; }

        public RecipeHolder getRecipeUsed() { return Engine.smithingRecipe(top); }
    }

    /**
     * Only prints here; the server records advancement progress instead.
     */
    public void triggerRecipeCrafted(RecipeHolder recipe, List<?> items) {
        player.getServer().print("[" + player.getName() + "] recipe crafted " + recipe.id() + " from " + items);
    }

    public void awardRecipes(Collection<RecipeHolder> recipes) {
        recipes.forEach(r -> player.getServer().print("[" + player.getName() + "] recipe unlocked " + r.id()));
    }
}
