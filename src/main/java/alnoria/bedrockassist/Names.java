package alnoria.bedrockassist;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

import org.bukkit.NamespacedKey;

/** Readable names for namespaced keys. */
final class Names {
  private Names() {}

  /** The key's value as capitalised words: "diamond_sword" gives "Diamond Sword". */
  static String title(NamespacedKey key) {
    // Empty pieces from leading or doubled underscores are dropped, so "_a__b" gives "A B". The
    // root locale keeps case mapping the same on every server.
    return Arrays.stream(key.getKey().split("_"))
        .filter(w -> !w.isEmpty())
        .map(w -> w.substring(0, 1).toUpperCase(Locale.ROOT) + w.substring(1))
        .collect(Collectors.joining(" "));
  }
}
