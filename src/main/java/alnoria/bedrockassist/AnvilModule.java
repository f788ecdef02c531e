package alnoria.bedrockassist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Consumer;

import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Statistic;
import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.view.AnvilView;
import org.geysermc.cumulus.form.CustomForm;
import org.geysermc.cumulus.form.ModalForm;
import org.geysermc.cumulus.form.SimpleForm;

/** Bedrock players get a choice before an anvil or smithing table opens: the normal screen or a form-based
 *  combination.
 *
 * <p>Combination results are computed by opening a real anvil (or smithing table) server-side, placing the chosen
 * items, reading the result slot after a short delay, and closing again. The temporary inventory is tracked in
 * {@code calculating} so clicks on it are cancelled and a close just clears it. The result and its level cost are
 * shown for confirmation, and everything is checked and computed once more before items and levels are taken. */
final class AnvilModule implements Listener {
    private final BedrockAssist plugin;
    private final boolean ask;
    private final Set<UUID> bypass = ConcurrentHashMap.newKeySet();
    private final Set<Inventory> calculating = ConcurrentHashMap.newKeySet();

    AnvilModule(BedrockAssist plugin, String mode) {
        this.plugin = plugin;
        this.ask = mode.equals("ask");
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler(ignoreCancelled = true)
    public void onOpen(InventoryOpenEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;
        // A one-shot pass set by open(), so the screen this plugin opens itself is not intercepted
        // again.
        if (bypass.remove(player.getUniqueId())) return;

        InventoryType type = event.getInventory().getType();
        Location loc = event.getInventory().getLocation();
        // Only anvil or smithing inventories backed by a real workstation block are handled, and
        // only for Bedrock players.
        if ((type != InventoryType.ANVIL && type != InventoryType.SMITHING)
                || loc == null || !station(loc.getBlock(), type) || !Bedrock.is(player)) return;

        // Cancelled in every handled case; the real screen is reopened later through open() if the
        // player picks it.
        event.setCancelled(true);
        if (!ask) {
            choose(player, type, loc);
            return;
        }
        Bedrock.send(plugin, player, SimpleForm.builder()
                .title(title(player, type))
                .content(Messages.get(player, "anvil.choice"))
                .button(Messages.get(player, "anvil.normal"))
                .button(Messages.get(player, "anvil.combine"))
                .validResultHandler(r -> {
                    // Button 0 is the normal screen; any other button id goes to the form-based
                    // combination.
                    if (r.clickedButtonId() == 0) Bedrock.onPlayer(plugin, player, () -> open(player, type, loc));
                    else choose(player, type, loc);
                }));
    }

    /** Whether the block is still the workstation for this inventory type. */
    private static boolean station(Block block, InventoryType type) {
        return type == InventoryType.ANVIL ? Tag.ANVIL.isTagged(block.getType())
                : block.getType() == Material.SMITHING_TABLE;
    }

    /** Blocks manipulation of the temporary computation inventory (it is a real server-side anvil). */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onClick(InventoryClickEvent event) {
        // LOWEST priority so the cancel is in place before other listeners see the click.
        if (calculating.contains(event.getView().getTopInventory())) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onDrag(InventoryDragEvent event) {
        if (calculating.contains(event.getView().getTopInventory())) event.setCancelled(true);
    }

    /** The computation inventory may be closed before the result is read. Drop the tracking and clear the slots;
     *  the pending delayed task then reports failure via {@code done.accept(null)}, since its
     *  {@code calculating.remove} returns false. */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onClose(InventoryCloseEvent event) {
        Inventory top = event.getView().getTopInventory();
        // Only the computation inventory is cleared; a normal anvil keeps its items for the usual
        // close handling.
        if (calculating.remove(top)) top.clear();
    }

    private static String title(Player player, InventoryType type) {
        return Messages.get(player, type == InventoryType.ANVIL ? "anvil.title" : "anvil.smithing-title");
    }

    private InventoryView open(Player player, InventoryType type, Location loc) {
        // The bypass flag must be set before opening, because the open event fires synchronously
        // inside openAnvil.
        bypass.add(player.getUniqueId());
        InventoryView view = type == InventoryType.ANVIL ? player.openAnvil(loc, true) : player.openSmithingTable(loc, true);
        // Removed again in case the open event never fired, so a stale flag cannot skip the next
        // real open.
        bypass.remove(player.getUniqueId());
        return view;
    }

    /** Choose which inventory slots feed the anvil, then preview the computed result before taking anything. */
    private void choose(Player player, InventoryType type, Location loc) {
        Bedrock.onPlayer(plugin, player, () -> {
            ItemStack[] storage = player.getInventory().getStorageContents();
            List<Integer> slots = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            for (int i = 0; i < storage.length; i++) {
                // Empty and air slots are left out, so dropdown indexes map to slots only through
                // this list.
                if (storage[i] == null || storage[i].getType().isAir()) continue;
                slots.add(i);
                labels.add(ItemLabel.of(storage[i]));
            }
            if (slots.isEmpty()) {
                player.sendMessage(Messages.get(player, "anvil.empty"));
                return;
            }
            List<String> fields = type == InventoryType.ANVIL
                    ? List.of("anvil.item1", "anvil.item2")
                    : List.of("anvil.template", "anvil.base", "anvil.addition");

            // Outside "ask" mode a toggle for the normal screen comes first, so the dropdowns start at index 1.
            var form = CustomForm.builder().title(title(player, type));
            // Offset of the first dropdown in the answer; with the toggle present the first item
            // dropdown is answer 1.
            int first = ask ? 0 : 1;
            if (!ask) form.toggle(Messages.get(player, "anvil.normal-toggle"));
            for (String key : fields) form.dropdown(Messages.get(player, key), labels);

            form.validResultHandler(r -> {
                if (!ask && r.asToggle(0)) {
                    Bedrock.onPlayer(plugin, player, () -> open(player, type, loc));
                    return;
                }
                int[] chosen = new int[fields.size()];
                for (int i = 0; i < chosen.length; i++) {
                    Integer slot = Bedrock.pick(slots, r.asDropdown(first + i));
                    // A stale or out-of-range answer aborts the whole combination rather than
                    // guessing a slot.
                    if (slot == null) return;
                    chosen[i] = slot;
                }
                // The same slot in two fields would consume one stack twice, so duplicates are
                // refused.
                if (Arrays.stream(chosen).distinct().count() < chosen.length) {
                    player.sendMessage(Messages.get(player, "anvil.same-slot"));
                    return;
                }
                Bedrock.onPlayer(plugin, player, () -> preview(player, type, loc, chosen));
            });
            Bedrock.send(plugin, player, form);
        });
    }

    /** Clones of the chosen slots, taken on the player's region thread, to detect any change before confirming. */
    private ItemStack[] snapshot(Player player, int[] slots) {
        ItemStack[] s = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) {
            ItemStack it = player.getInventory().getItem(slots[i]);
            // Cloned so later changes to the live stack cannot alter the snapshot compared in
            // confirm().
            s[i] = it == null ? null : it.clone();
        }
        return s;
    }

    /** @param recipe smithing only: the recipe used for the result, awarded on confirm. */
    private record Result(ItemStack item, int cost, int repairItemCountCost, Object recipe) {}

    /** Does the server-side computation: opens an anvil or smithing table, puts {@code inputs[i]} into top slot
     *  {@code i}, waits two ticks for the result, reads the result slot, and closes. Invokes {@code done} with the
     *  result, the anvil's level cost and its repair item count cost, or with {@code null} if there is no result
     *  or the inventory was closed or the player left in between. */
    private void compute(Player player, InventoryType type, Location loc, ItemStack[] inputs,
                         Consumer<Result> done) {
        InventoryView view = open(player, type, loc);
        Inventory top = view == null ? null : view.getTopInventory();
        // If the open was cancelled or another screen opened instead, nothing was placed, so failure is
        // reported at once.
        if (top == null || top.getType() != type) {
            done.accept(null);
            return;
        }
        calculating.add(top);
        try {
            // Clones go in, so clearing the computation inventory never touches the player's real
            // stacks.
            for (int i = 0; i < inputs.length; i++) top.setItem(i, inputs[i].clone());
        } catch (RuntimeException e) {
            calculating.remove(top);
            top.clear();
            player.closeInventory();
            // Tracking and slots are reset before rethrowing so no item copies stay in a
            // half-filled anvil.
            throw e;
        }
        // The result slot follows the input slots.
        int resultSlot = inputs.length;
        player.getScheduler().runDelayed(plugin, task -> {
            // False means onClose already cleared the inventory, so the result can no longer be
            // trusted.
            if (!calculating.remove(top)) {
                done.accept(null);
                return;
            }
            ItemStack result = top.getItem(resultSlot);
            int cost = view instanceof AnvilView anvil ? anvil.getRepairCost() : 0;
            int itemCost = view instanceof AnvilView anvil ? anvil.getRepairItemCountCost() : 0;
            // Read before clear() while the smithing result is still in the slot.
            Object recipe = type == InventoryType.SMITHING ? RecipeAward.used(player, plugin.getLogger()) : null;
            // Cleared before closing so the server does not hand the placed clones back to the
            // player.
            top.clear();
            player.closeInventory();
            done.accept(result != null && !result.getType().isAir()
                    ? new Result(result.clone(), cost, itemCost, recipe) : null);
        }, () -> {
            calculating.remove(top);
            top.clear();
            done.accept(null);
        }, 2L);
    }

    /** Whether every input is present and the block is still the workstation. Returns false if anything was
     *  emptied or the block changed. */
    private static boolean usable(ItemStack[] inputs, Location loc, InventoryType type) {
        // Any empty input or a replaced block makes the combination invalid.
        return Arrays.stream(inputs).noneMatch(i -> i == null || i.getType().isAir())
                && station(loc.getBlock(), type);
    }

    /** First stage: compute the chosen inputs and show what the result would be and what it costs. */
    private void preview(Player player, InventoryType type, Location loc, int[] slots) {
        ItemStack[] inputs = snapshot(player, slots);
        if (!usable(inputs, loc, type)) {
            player.sendMessage(Messages.get(player, "anvil.changed"));
            return;
        }
        compute(player, type, loc, inputs, result -> {
            if (result == null) {
                player.sendMessage(Messages.get(player, "anvil.impossible"));
                return;
            }
            // A cost of zero shows a free message instead of "0 levels".
            String content = result.cost() > 0
                    ? Messages.get(player, "anvil.result", ItemLabel.of(result.item()), result.cost())
                    : Messages.get(player, "anvil.result-free", ItemLabel.of(result.item()));
            Bedrock.send(plugin, player, ModalForm.builder()
                    .title(title(player, type))
                    .content(content)
                    .button1(Messages.get(player, "anvil.confirm"))
                    .button2(Messages.get(player, "anvil.cancel"))
                    .validResultHandler(r -> {
                        if (r.clickedFirst())
                            Bedrock.onPlayer(plugin, player, () -> confirm(player, type, loc, slots, inputs, result));
                    }));
        });
    }

    /** Second stage: re-verify nothing changed, compute once more, and only then take the items and charge the
     *  levels. Both the chosen slots and the recomputed result are re-checked against the preview. */
    private void confirm(Player player, InventoryType type, Location loc, int[] slots, ItemStack[] inputs, Result shown) {
        // The inventory may have changed while the form was open, so the snapshot must still equal
        // the previewed inputs.
        if (!Arrays.equals(snapshot(player, slots), inputs) || !usable(inputs, loc, type)) {
            player.sendMessage(Messages.get(player, "anvil.changed"));
            return;
        }
        boolean creative = player.getGameMode() == GameMode.CREATIVE;
        // A quick level check before the costly recompute; it is repeated afterwards with the
        // fresh cost.
        if (!creative && player.getLevel() < shown.cost()) {
            player.sendMessage(Messages.get(player, "anvil.levels", shown.cost()));
            return;
        }
        compute(player, type, loc, inputs, again -> {
            // The result and cost must match what was shown and the slots are checked once more,
            // so the player is never charged for something other than what they confirmed.
            if (again == null || !again.item().equals(shown.item()) || again.cost() != shown.cost()
                    || !Arrays.equals(snapshot(player, slots), inputs)) {
                player.sendMessage(Messages.get(player, "anvil.changed"));
                return;
            }
            if (!creative && player.getLevel() < again.cost()) {
                player.sendMessage(Messages.get(player, "anvil.levels", again.cost()));
                return;
            }

            // Consume inputs: smithing takes one of each; the anvil takes the first stack whole and, for a
            // repair material, only the item count cost of the second.
            for (int i = 0; i < slots.length; i++) {
                ItemStack it = player.getInventory().getItem(slots[i]);
                // it is not null here: the snapshot just compared equal to inputs, which usable()
                // showed hold no empty slot.
                int n = AnvilTake.consumed(type == InventoryType.SMITHING, i, it.getAmount(),
                        again.repairItemCountCost());
                // Emptying the slot rather than setting amount 0 leaves no zero-sized stack
                // behind.
                if (n >= it.getAmount()) player.getInventory().setItem(slots[i], null);
                else it.setAmount(it.getAmount() - n);
            }
            // Items that do not fit are dropped at the player's feet instead of being lost.
            player.getInventory().addItem(again.item()).values()
                    .forEach(left -> player.getWorld().dropItemNaturally(player.getLocation(), left));
            // Negative levels charge the cost; creative players pay nothing.
            if (!creative) player.giveExpLevels(-again.cost());

            if (type == InventoryType.SMITHING) {
                // Counts as crafting the result; award the recipe and play the smithing table's effect.
                player.incrementStatistic(Statistic.CRAFT_ITEM, again.item().getType(), again.item().getAmount());
                RecipeAward.award(player, again.recipe(), inputs, plugin.getLogger());
                loc.getWorld().playEffect(loc, Effect.SMITHING_TABLE_USE, 0);
            } else {
                // Outside creative the anvil may wear by one tier.
                boolean broken = !creative
                        && ThreadLocalRandom.current().nextDouble() < AnvilTake.DAMAGE_CHANCE
                        && damage(loc.getBlock());
                loc.getWorld().playEffect(loc, broken ? Effect.ANVIL_BREAK : Effect.ANVIL_USE, 0);
            }
        });
    }

    /** One tier of anvil wear; returns true when the block broke and was removed. */
    private static boolean damage(Block block) {
        Material next = AnvilTake.damaged(block.getType());
        // An unchanged type means the block is not an anvil tier, so nothing happens.
        if (next == block.getType()) return false;
        if (next == Material.AIR) {
            // The last tier breaks: the block is removed and ANVIL_BREAK is played.
            block.setType(Material.AIR);
            return true;
        }
        // Keep the anvil's facing.
        BlockData old = block.getBlockData();
        BlockData data = next.createBlockData();
        if (old instanceof Directional o && data instanceof Directional d) d.setFacing(o.getFacing());
        block.setBlockData(data);
        // A tier change is wear, not a break, so ANVIL_USE is still played.
        return false;
    }

}
