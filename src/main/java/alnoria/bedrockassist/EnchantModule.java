/*
 * Shows the enchantments on the item in the main hand as a read-only form, one
 * name-and-roman-level line each, with a single close button, or a message when there are none.
 */
package alnoria.bedrockassist;

import java.util.LinkedHashMap;
import java.util.stream.Collectors;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.plugin.Plugin;
import org.geysermc.cumulus.form.SimpleForm;

final class EnchantModule {
  private final Plugin plugin;

  EnchantModule(Plugin plugin) {
    this.plugin = plugin;
  }

  void open(Player player) {
    var item = player.getInventory().getItemInMainHand();
    // A LinkedHashMap keeps the item's order; stored book enchantments added by putAll replace the
    // level of any same enchantment.
    var all = new LinkedHashMap<Enchantment, Integer>(item.getEnchantments());
    if (item.getItemMeta() instanceof EnchantmentStorageMeta book) all.putAll(book.getStoredEnchants());
    if (all.isEmpty()) {
      player.sendMessage(Messages.get(player, "enchant.none"));
      return;
    }
    var content =
        all.entrySet().stream()
            .map(e -> Names.title(e.getKey().getKey()) + " " + Roman.of(e.getValue()))
            .collect(Collectors.joining("\n"));
    Bedrock.send(
        plugin,
        player,
        SimpleForm.builder()
            .title(Messages.get(player, "enchant.title"))
            .content(content)
            .button(Messages.get(player, "enchant.close")));
  }
}
