// Stand-in for Bukkit's file configuration: options and saving, with the defaults copied in when asked.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {
    private final Options options = new Options();

    public FileConfiguration(Map<String, Object> values) { super(values, null); }

    public final class Options {
        private boolean copyDefaults;

        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }

    public Options options() { return options; }

    public void setDefaults(ConfigurationSection defaults) { this.defaults = defaults; }

    public ConfigurationSection getDefaults() { return defaults; }

    public void save(File file) throws IOException {
        // Defaults join the values only at save, and the merged map replaces them from then on;
        // Bukkit's copyDefaults also shows default keys whenever keys or values are read.
        if (options.copyDefaults && defaults != null) values = merge(values, defaults.getValues());
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(dump).dump(values), StandardCharsets.UTF_8);
    }

    /** The values with every missing default key added, nested maps merged. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> own, Map<String, Object> defaults) {
        Map<String, Object> out = new LinkedHashMap<>(defaults);
        own.forEach((key, value) -> out.put(key, value instanceof Map<?, ?> map && defaults.get(key) instanceof Map<?, ?> def
                ? merge((Map<String, Object>) map, (Map<String, Object>) def) : value));
        return out;
    }
}
