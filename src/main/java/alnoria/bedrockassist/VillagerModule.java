package alnoria.bedrockassist;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.entity.AbstractVillager;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.inventory.MerchantRecipe;
import org.geysermc.cumulus.form.SimpleForm;

/**
 * Offers Bedrock players a villager's or wandering trader's recipes as a form list.
 *
 * <p>
 * The chosen recipe is installed as the villager's only offer before the trade screen opens, and the full list is
 * restored whenever the player stops trading.
 */
final class VillagerModule implements Listener {

  /** Everything to undo for one villager's offers: who, and what it really held. */
  private record Session(AbstractVillager villager, List<MerchantRecipe> original) {}

  private final BedrockAssist plugin;
  private final boolean all;
  /** Keyed by player: one session per player. */
  private final Map<UUID, Session> sessions = new ConcurrentHashMap<>();

  VillagerModule(final BedrockAssist plugin, final String mode) {
    this.plugin = plugin;
    // Any other mode limits the forms to Bedrock players on mobile devices.
    this.all = mode.equals("all");
    plugin.getServer().getPluginManager().registerEvents(this, plugin);
  }

  @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
  public void onInteract(final PlayerInteractEntityEvent event) {
    final Player player = event.getPlayer();
    // Only main-hand clicks proceed, so one right click never opens the form twice.
    if (event.getHand() != EquipmentSlot.HAND
        || !(event.getRightClicked() instanceof final AbstractVillager villager)) {
      return;
    }
    // villagers without trades, sleeping ones, sneaking players and special held items are left to vanilla
    if (!Bedrock.is(player) || (!all && !Bedrock.mobile(player)) || villager.getRecipeCount() == 0
        || villager.isSleeping() || player.isSneaking() || vanillaItem(player.getInventory().getItemInMainHand())) {
      return;
    }
    // Cancelled so the vanilla trade screen stays shut while the form is shown.
    event.setCancelled(true);

    // Checked after cancelling, so a busy villager gives a message rather than the vanilla screen.
    if (villager.isTrading()) {
      // someone else is already trading with this villager
      player.sendMessage(Messages.get(player, "villager.busy"));
      return;
    }

    final List<MerchantRecipe> recipes = villager.getRecipes();
    final SimpleForm.Builder form = SimpleForm.builder().title(Messages.get(player, "villager.title"));
    recipes.forEach(r -> form.button(label(player, r)));
    // The form answer is handled on the villager's scheduler because it changes the villager's
    // recipes.
    form.validResultHandler(res -> villager.getScheduler().run(plugin,
        t -> start(player, villager, res.clickedButtonId()), null));
    Bedrock.send(plugin, player, form);
  }

  /** A held item whose own interaction takes precedence: name tags and spawn eggs. */
  private static boolean vanillaItem(final ItemStack hand) {
    return hand.getType() == Material.NAME_TAG || hand.getType().name().endsWith("_SPAWN_EGG");
  }

  private static String label(final Player player, final MerchantRecipe r) {
    final List<ItemStack> ingredients = new ArrayList<>(r.getIngredients());
    // The first ingredient is replaced by the adjusted price so the label shows what the player
    // actually pays.
    final ItemStack price = r.getAdjustedIngredient1(); // price with demand and discounts applied
    if (price != null && !ingredients.isEmpty()) {
      ingredients.set(0, price);
    }
    final String in = ingredients.stream().filter(i -> !i.getType().isAir())
        .map(ItemLabel::of).collect(Collectors.joining(" + "));
    // Example: 5 uses of 12 shows " (7/12)".
    final String stock = " (" + (r.getMaxUses() - r.getUses()) + "/" + r.getMaxUses() + ")";
    return in + " → " + ItemLabel.of(r.getResult())
        + (r.getUses() >= r.getMaxUses() ? Messages.get(player, "villager.sold-out") : stock);
  }

  /** Runs on the villager's scheduler, re-checking the villager and player there. */
  private void start(final Player player, final AbstractVillager villager, final int index) {
    // Conditions may have changed while the form was open, so they are checked again here.
    if (!villager.isValid() || !player.isOnline() || villager.isTrading()) {
      player.sendMessage(Messages.get(player, "villager.busy"));
      return;
    }
    final List<MerchantRecipe> original = new ArrayList<>(villager.getRecipes());
    // Guards against a button index from a list that has since shrunk.
    if (index < 0 || index >= original.size()) {
      return;
    }
    final MerchantRecipe chosen = original.get(index);
    if (chosen.getUses() >= chosen.getMaxUses()) {
      player.sendMessage(Messages.get(player, "villager.sold-out-message"));
      return;
    }
    // putIfAbsent lets a player hold only one session, so a second start cannot overwrite the
    // saved original list.
    if (sessions.putIfAbsent(player.getUniqueId(), new Session(villager, original)) != null) {
      player.sendMessage(Messages.get(player, "villager.busy"));
      return;
    }
    try {
      // The single recipe must be in place before the screen opens, since that screen shows the
      // current recipes.
      villager.setRecipes(List.of(chosen));
      player.openMerchant(villager, true);
    } finally {
      // no merchant screen opened: undo rather than leave one offer standing
      if (!(player.getOpenInventory().getTopInventory() instanceof MerchantInventory)) {
        restore(player.getUniqueId());
      }
    }
  }

  @EventHandler
  public void onClose(final InventoryCloseEvent event) {
    final Session s = sessions.get(event.getPlayer().getUniqueId());
    if (s == null) {
      return; // not ours
    }
    // restore on the villager's scheduler; if the villager is gone before that runs, just forget the session
    final UUID id = event.getPlayer().getUniqueId();
    // The second callback runs when the villager is retired before the task, so the session is
    // still cleared.
    s.villager().getScheduler().run(plugin, t -> restore(id), () -> sessions.remove(id));
  }

  /** Killing a villager mid-trade triggers no close event, so lethal damage restores its sessions. */
  @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
  public void onDamage(final EntityDamageEvent event) {
    // Lethal-damage test counts absorption; MONITOR and ignoreCancelled mean only damage that
    // actually goes through counts.
    if (event.getEntity() instanceof final AbstractVillager v
        && event.getFinalDamage() >= v.getHealth() + v.getAbsorptionAmount()) {
      // Keys are collected into a list first because restore removes entries from the map being
      // streamed.
      sessions.entrySet().stream().filter(e -> e.getValue().villager().equals(v))
          .map(Map.Entry::getKey).toList().forEach(this::restore);
    }
  }

  @EventHandler
  public void onDeath(final EntityDeathEvent event) {
    // drop any session left for the dead villager
    sessions.values().removeIf(s -> s.villager().equals(event.getEntity()));
  }

  /** Restores one villager's full recipe list. Villager-owning thread only. */
  private void restore(final UUID player) {
    // remove makes restore idempotent: a second call for the same player finds no session and does
    // nothing.
    final Session s = sessions.remove(player);
    if (s != null && s.villager().isValid()) {
      // Merging instead of setting original keeps recipes the villager gained during the trade.
      s.villager().setRecipes(TradeMerge.merge(s.original(), s.villager().getRecipes()));
    }
  }

  /** Restores every live session. On shutdown this happens inline; otherwise merchant screens are closed on the
   * player's scheduler and the lists restored on the villager's.
   */
  void restoreAll(final boolean shutdown) {
    // Iterates a copy of the keys since restore removes entries during the loop.
    for (final UUID id : new ArrayList<>(sessions.keySet())) {
      final Session s = sessions.get(id);
      final Player p = plugin.getServer().getPlayer(id);
      // On shutdown the schedulers may no longer run tasks, so the restore happens immediately; a
      // null session was already removed.
      if (shutdown || s == null) {
        restore(id);
      } else {
        if (p != null) { // settle the screen on the player's region ...
          p.getScheduler().run(plugin, t -> {
            if (p.getOpenInventory().getTopInventory() instanceof MerchantInventory) {
              p.closeInventory();
            }
          }, null);
        }
        // ... but restore on the villager's, forgetting the session if the villager is gone
        s.villager().getScheduler().run(plugin, t -> restore(id), () -> sessions.remove(id));
      }
    }
  }
}
