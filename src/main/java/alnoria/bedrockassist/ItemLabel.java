package alnoria.bedrockassist;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Labels an item by its custom display name or its type name, plus a stack count when above 1. */
final class ItemLabel {
  private ItemLabel() {}

  static String of(ItemStack item) {
    // Without item meta or a display name, the type name is used.
    var meta = item.getItemMeta();
    String custom =
        meta != null && meta.hasDisplayName()
            ? PlainTextComponentSerializer.plainText().serialize(meta.displayName())
            : null;
    return format(item.getType().getKey(), custom, item.getAmount());
  }

  /**
   * A custom name "Sword" with amount 3 gives "Sword x3". An amount of 1 or less shows the name
   * alone.
   */
  static String format(NamespacedKey type, String customName, int amount) {
    String name = customName != null ? customName : Names.title(type);
    return amount > 1 ? name + " x" + amount : name;
  }
}
