// Stand-in for Bukkit's Java plug-in: loaded from plugin.yml on the classpath, with its data folder,
// configuration, resources, commands and a logger printing "[<name>] <LEVEL>: <message>".
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Logger logger = new Logger(null, null) {
        @Override
        public void log(LogRecord r) {
            server.print("[" + name + "] " + r.getLevel() + ": " + r.getMessage() + (r.getThrown() == null ? "" : " (" + r.getThrown() + ")"));
        }
    };
    private Server server;
    private String name;
    private File dataFolder;
    private FileConfiguration config;

    /** Reads plugin.yml, creates its main class, registers its commands and enables it. */
    public static JavaPlugin load(Server server) throws ReflectiveOperationException, IOException {
        // The plug-in class comes from the same class loader as these stubs; Bukkit gives each
        // plug-in its own loader.
        ClassLoader loader = JavaPlugin.class.getClassLoader();
        YamlConfiguration description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("no plugin.yml on the classpath");
            description = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getConstructor().newInstance();
        plugin.server = server;
        plugin.name = description.getString("name");
        plugin.dataFolder = new File(server.getFolder(), "plugins/" + plugin.name);
        ConfigurationSection declared = description.getConfigurationSection("commands");
        for (String command : declared == null ? List.<String>of() : declared.getValues().keySet()) {
            PluginCommand c = new PluginCommand(command, declared.getStringList(command + ".aliases"),
                    declared.getString(command + ".permission"));
            plugin.commands.put(command, c);
            server.getCommandMap().register(plugin.name.toLowerCase(Locale.ROOT), c);
        }
        server.getPluginManager().setEnabled(plugin.name, true);
        // No onLoad step runs before this, unlike Bukkit.
        plugin.onEnable();
        return plugin;
    }

    public void onEnable() {}

    public void onDisable() {}

    @Override
    public String getName() { return name; }

    public Server getServer() { return server; }

    public File getDataFolder() { return dataFolder; }

    public Logger getLogger() { return logger; }

    /**
     * Exact, case-sensitive lookup of the name declared in plugin.yml; Bukkit lowercases the name
     * and also accepts the plug-in-prefixed form.
     */
    public PluginCommand getCommand(String command) { return commands.get(command); }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        InputStream defaults = getResource("config.yml");
        if (defaults != null)
            config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false);
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config.yml", e);
        }
    }

    public InputStream getResource(String path) { return getClass().getClassLoader().getResourceAsStream(path); }

    /** Copies a resource of the plug-in into its data folder. */
    public void saveResource(String path, boolean replace) {
        File out = new File(dataFolder, path);
        // An existing file with replace off is kept silently; Bukkit logs a warning for it.
        if (out.exists() && !replace) return;
        try (InputStream in = getResource(path)) {
            if (in == null) throw new IllegalArgumentException("no resource " + path);
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + path, e);
        }
    }
}
