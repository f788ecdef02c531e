package alnoria.bedrockassist;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Translated strings. Each file falls back to its bundled language, or to English, for lines it
 * lacks; an unknown configured language warns and uses English.
 */
final class Messages {
  private static final List<String> BUNDLED = List.of("en", "fr");
  /**
   * Before load(), every lookup finds no line and returns its key.
   */
  private static volatile Map<String, YamlConfiguration> langs = Map.of("en", new YamlConfiguration());
  private static volatile String fallback = "en";

  private Messages() {}

  static void load(JavaPlugin plugin) {
    File dir = new File(plugin.getDataFolder(), "lang");
    for (String code : BUNDLED)
      if (!new File(dir, code + ".yml").exists()) plugin.saveResource("lang/" + code + ".yml", false);
    Map<String, YamlConfiguration> loaded = new HashMap<>();
    File[] files = dir.listFiles((d, name) -> name.endsWith(".yml"));
    // listFiles returns null when the folder is missing or unreadable.
    for (File file : files == null ? new File[0] : files) {
      // "FR_fr.yml" gives code "fr_fr" (the last 4 characters, ".yml", are removed).
      String code = file.getName().substring(0, file.getName().length() - 4).toLowerCase(Locale.ROOT);
      YamlConfiguration lang = YamlConfiguration.loadConfiguration(file);
      // A translation missing lines falls back to the matching bundled language, then to English.
      lang.setDefaults(
          bundled(plugin, BUNDLED.contains(code) ? code : "en"));
      loaded.put(code, lang);
    }
    // English is always present, even if its file was removed.
    loaded.putIfAbsent("en", bundled(plugin, "en"));
    String code = plugin.getConfig().getString("language", "en").toLowerCase(Locale.ROOT);
    if (!loaded.containsKey(code)) {
      plugin.getLogger().warning("Unknown language '" + code + "', using English.");
      code = "en";
    }
    // The full map is built first and then published in one volatile write.
    langs = Map.copyOf(loaded);
    fallback = code;
  }

  private static YamlConfiguration bundled(JavaPlugin plugin, String code) {
    return YamlConfiguration.loadConfiguration(
        new InputStreamReader(
            plugin.getResource("lang/" + code + ".yml"), StandardCharsets.UTF_8));
  }

  /** Best-matching language for a client locale ("fr-FR" or "fr_FR" -> "fr_fr", else "fr"). */
  static String code(Set<String> files, String locale, String fallback) {
    String full = locale.toLowerCase(Locale.ROOT).replace('-', '_');
    if (files.contains(full)) return full;
    // For "pt_br" with no such file, "pt" is tried, and then the fallback.
    String language = full.split("_", 2)[0];
    return files.contains(language) ? language : fallback;
  }

  /** Server-side strings (no player): always the configured language. */
  static String log(String key, Object... args) {
    return format(langs.get(fallback), key, args);
  }

  /** Player-facing strings, following their client language; console gets the configured one. */
  static String get(CommandSender to, String key, Object... args) {
    // langs is read once, so the code lookup and the format use the same map.
    Map<String, YamlConfiguration> all = langs;
    // Senders that are not players get the configured language.
    String code = to instanceof Player p ? code(all.keySet(), p.locale().toString(), fallback) : fallback;
    return format(all.get(code), key, args);
  }

  /** A missing line yields the key; a broken one falls back to the default line, then to itself. */
  static String format(YamlConfiguration lang, String key, Object... args) {
    String pattern = lang.getString(key);
    if (pattern == null) return key;
    try {
      // Locale.ROOT keeps number formatting the same whatever the server's locale.
      return String.format(Locale.ROOT, pattern, args);
    } catch (IllegalFormatException e) {
      String original = lang.getDefaults() == null ? null : lang.getDefaults().getString(key);
      return original == null ? pattern : String.format(Locale.ROOT, original, args);
    }
  }
}
