package alnoria.bedrockassist;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Reads the recipe a player just used and awards its crafting advancement and recipe discovery, through reflection
 * into the server internals.
 *
 * <p>
 * Everything fails soft: any reflection problem is logged once and otherwise ignored.
 */
final class RecipeAward {

  /** Logged once, not per use, if the reflection ever stops working on a server version. */
  private static final AtomicBoolean warned = new AtomicBoolean();

  private RecipeAward() {}

  /** The recipe holder last used in the player's menu, or null. */
  static Object used(final Player player, final Logger log) {
    try {
      final Object handle = handle(player);
      // containerMenu is a public field, so plain getField is enough here.
      final Object menu = handle.getClass().getField("containerMenu").get(handle);
      // resultSlots may be non-public or inherited, hence the superclass walk in field().
      return invoke(field(menu.getClass(), "resultSlots").get(menu), "getRecipeUsed");
    } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
      warn(log, e);
      return null;
    }
  }

  /**
   * Triggers the recipe-crafted advancement and, for non-special recipes, marks the recipe as discovered.
   *
   * @param inputs the items used in the craft, as Bukkit stacks
   */
  static void award(final Player player, final Object recipe, final ItemStack[] inputs, final Logger log) {
    // Nothing was recorded as used; there is nothing to award.
    if (recipe == null) {
      return;
    }
    try {
      final Object handle = handle(player);
      final Class<?> craftStack = Class.forName("org.bukkit.craftbukkit.inventory.CraftItemStack");
      final List<Object> items = new ArrayList<>();
      for (final ItemStack i : inputs) {
        // Each Bukkit stack is converted to a server stack copy because the trigger takes server
        // item types.
        items.add(craftStack.getMethod("asNMSCopy", ItemStack.class).invoke(null, i));
      }
      // fires the recipe-crafted advancement trigger
      final Class<?> holder = Class.forName("net.minecraft.world.item.crafting.RecipeHolder");
      // The recipe is passed as the holder returned by used(), matching the holder parameter type.
      handle.getClass().getMethod("triggerRecipeCrafted", holder, List.class).invoke(handle, recipe, items);
      // special recipes are not awarded as discovered
      if (!(boolean) invoke(invoke(recipe, "value"), "isSpecial")) {
        handle.getClass().getMethod("awardRecipes", Collection.class).invoke(handle, List.of(recipe));
      }
    } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
      warn(log, e);
    }
  }

  private static Object handle(final Player player) throws ReflectiveOperationException {
    // getHandle() is a public CraftPlayer method, so no NMS import is needed to call it
    return player.getClass().getMethod("getHandle").invoke(player);
  }

  /**
   * Only public, no-argument methods are reachable through getMethod.
   */
  private static Object invoke(final Object target, final String method) throws ReflectiveOperationException {
    return target.getClass().getMethod(method).invoke(target);
  }

  /** Walks the superclasses with getDeclaredField, so non-public and inherited fields are found too. */
  private static Field field(Class<?> type, final String name) throws NoSuchFieldException {
    // Stops after Object's superclass (null) and then reports the field as missing.
    while (type != null) {
      try {
        final Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
      } catch (final NoSuchFieldException e) {
        type = type.getSuperclass();
      }
    }
    throw new NoSuchFieldException(name);
  }

  private static void warn(final Logger log, final Throwable e) {
    // getAndSet makes only the first failure across all threads log, so a broken server version
    // logs once.
    if (!warned.getAndSet(true)) {
      log.log(Level.WARNING,
          "Smithing advancements unavailable on this server version (reported once)", e);
    }
  }
}
