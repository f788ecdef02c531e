// Stand-in for Bukkit's YAML configuration, read with SnakeYAML; an unreadable file gives an empty one.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    public YamlConfiguration() { this(new LinkedHashMap<>()); }

    private YamlConfiguration(Map<String, Object> values) { super(values); }

    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        // A YAML syntax error escapes as an exception; Bukkit's loader logs it and yields an empty
        // configuration.
        Object loaded = new Yaml().load(reader);
        @SuppressWarnings("unchecked")
        Map<String, Object> values = loaded instanceof Map<?, ?> map ? (Map<String, Object>) map : new LinkedHashMap<>();
        return new YamlConfiguration(values);
    }
}
