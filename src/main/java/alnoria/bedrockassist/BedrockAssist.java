/*
 * Builds the feature modules from the configuration when the plugin is enabled, and tears them
 * down on disable. A reload tears them down and builds them again. loadModules reads each
 * feature's enabled flag or mode setting. It keeps the links, commands, enchant and villager
 * modules in fields that AssistCommand reads through the accessors. The anvil module is only
 * registered as a listener. unloadModules must run before loadModules on reload, so that old
 * listeners and villagers are cleared before new modules register.
 */
package alnoria.bedrockassist;

import java.util.List;
import java.util.Locale;

import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

/** Entry point: loads the features according to the configuration. */
public final class BedrockAssist extends JavaPlugin {
    private LinkModule links;
    private CommandModule commands;
    private EnchantModule enchant;
    private VillagerModule villagers;

    @Override
    public void onEnable() {
        // The bundled config is written only when none exists; copyDefaults plus saveConfig then
        // adds any default keys missing from an existing file.
        saveDefaultConfig();
        getConfig().options().copyDefaults(true);
        saveConfig();
        getCommand("bedrockassist").setExecutor(new AssistCommand(this));
        loadModules();
        getLogger().info(Messages.log("enabled", Messages.log(packetEvents() ? "packetevents-yes" : "packetevents-no")));
    }

    @Override
    public void onDisable() {
        unloadModules(true);
    }

    /** {@code /bedrockassist reload}: re-reads the configuration and rebuilds the modules. */
    void reload() {
        reloadConfig();
        // Unloading first restores villagers and removes every old listener, so the rebuilt
        // modules never run alongside the old ones.
        unloadModules(false);
        loadModules();
    }

    private void loadModules() {
        Messages.load(this);
        if (getConfig().getBoolean("enchant.enabled")) enchant = new EnchantModule(this);
        if (getConfig().getBoolean("links.enabled"))
            links = new LinkModule(this, getConfig().getConfigurationSection("links"));
        if (getConfig().getBoolean("commands.enabled"))
            commands = new CommandModule(this, getConfig().getConfigurationSection("commands"));

        String anvil = mode("anvil.mode", "ask", "always", "off");
        // The anvil module registers itself in its constructor and no reference is kept; only
        // unregisterAll removes it.
        if (!anvil.equals("off")) new AnvilModule(this, anvil);
        String villager = mode("villager.mode", "mobile", "all", "off");
        if (!villager.equals("off")) villagers = new VillagerModule(this, villager);
    }

    /** A mode setting: the default or one of {@code others}. Any other value warns and falls back to the
     *  default. */
    private String mode(String key, String def, String... others) {
        // A value such as "ALWAYS" is lowercased to "always" and kept; "sometimes" logs a warning
        // and returns "ask".
        String value = getConfig().getString(key, def).toLowerCase(Locale.ROOT);
        if (value.equals(def) || List.of(others).contains(value)) return value;
        getLogger().warning(Messages.log("invalid-mode", key, value, def));
        return def;
    }

    private void unloadModules(boolean shutdown) {
        if (villagers != null) villagers.restoreAll(shutdown);
        if (links != null) links.close();
        // Removes every listener of this plugin, including the untracked anvil module.
        HandlerList.unregisterAll(this);
        links = null;
        commands = null;
        enchant = null;
        villagers = null;
    }

    boolean packetEvents() {
        return getServer().getPluginManager().isPluginEnabled("packetevents");
    }

    LinkModule links() {
        return links;
    }

    CommandModule commands() {
        return commands;
    }

    EnchantModule enchant() {
        return enchant;
    }
}
