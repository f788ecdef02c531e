// Stand-in for the game engine's workstation rules, in the plain form the stand-in's design writes down.
package standin;

import java.util.Map;

import net.minecraft.world.item.crafting.RecipeHolder;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public final class Engine {
    private Engine() {}

    public record Anvil(ItemStack item, int cost) {}

    /** Input 1's enchantments (stored ones on a book, else the same material's) added to a copy of input 0,
     *  the higher level kept; the cost is the sum of the levels added. No result when nothing is added. */
    public static Anvil anvil(ItemStack first, ItemStack second) {
        if (first == null || second == null) return new Anvil(null, 0);
        Map<Enchantment, Integer> add = second.getItemMeta() instanceof EnchantmentStorageMeta book ? book.getStoredEnchants()
                : second.getType() == first.getType() ? second.getEnchantments() : Map.of();
        ItemStack result = first.clone();
        result.setAmount(1);
        ItemMeta meta = result.getItemMeta();
        int cost = 0;
        for (var e : add.entrySet()) {
            Map<Enchantment, Integer> has = meta instanceof EnchantmentStorageMeta b ? b.getStoredEnchants() : meta.getEnchants();
            // An equal level stays as it is rather than rising by one as in the game, and the cost
            // leaves out the game's rarity weights and prior-work penalty.
            if (has.getOrDefault(e.getKey(), 0) >= e.getValue()) continue;
            if (meta instanceof EnchantmentStorageMeta b) b.addStoredEnchant(e.getKey(), e.getValue());
            else meta.addEnchant(e.getKey(), e.getValue());
            cost += e.getValue();
        }
        result.setItemMeta(meta);
        return cost == 0 ? new Anvil(null, 0) : new Anvil(result, cost);
    }

    /** Netherite upgrade: template + DIAMOND_x + NETHERITE_INGOT give NETHERITE_x with the base's meta. */
    public static ItemStack smithing(ItemStack template, ItemStack base, ItemStack addition) {
        if (template == null || base == null || addition == null
                || template.getType() != Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE
                || addition.getType() != Material.NETHERITE_INGOT || !base.getType().name().startsWith("DIAMOND_")) return null;
        Material upgraded;
        try {
            upgraded = Material.valueOf(base.getType().name().replace("DIAMOND_", "NETHERITE_"));
        } catch (IllegalArgumentException e) {
            return null;
        }
        ItemStack result = new ItemStack(upgraded);
        result.setItemMeta(base.getItemMeta());
        return result;
    }

    /** The recipe the smithing table's current result comes from, or null. */
    public static RecipeHolder smithingRecipe(Inventory top) {
        ItemStack result = top.getType() == InventoryType.SMITHING ? top.getItem(3) : null;
        return result == null ? null
                : new RecipeHolder(result.getType().getKey() + "_smithing", new RecipeHolder.Recipe(false));
    }
}
