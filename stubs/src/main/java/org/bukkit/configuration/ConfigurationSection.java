// Stand-in for Bukkit's configuration section: nested maps read by dotted paths, missing values from defaults.
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;

public class ConfigurationSection {
    protected Map<String, Object> values;
    protected ConfigurationSection defaults;

    public ConfigurationSection(Map<String, Object> values, ConfigurationSection defaults) {
        this.values = values;
        this.defaults = defaults;
    }

    /**
     * Returns the live map and takes no deep flag, unlike Bukkit's getValues(boolean).
     */
    public Map<String, Object> getValues() { return values; }

    /** The value set in this section itself, without defaults. */
    private Object own(String path) {
        Object at = values;
        for (String part : path.split("\\."))
            at = at instanceof Map<?, ?> map ? map.get(part) : null;
        return at;
    }

    public Object get(String path) {
        Object at = own(path);
        return at == null && defaults != null ? defaults.get(path) : at;
    }

    public boolean getBoolean(String path) { return get(path) instanceof Boolean b && b; }

    public String getString(String path) { return getString(path, null); }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof Map<?, ?> ? def : String.valueOf(value);
    }

    /**
     * Turns every element into text, even nested maps or null; Bukkit keeps only strings and boxed
     * primitives.
     */
    public List<String> getStringList(String path) {
        return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }

    public List<Map<?, ?>> getMapList(String path) {
        return get(path) instanceof List<?> list
                ? list.stream().filter(Map.class::isInstance).<Map<?, ?>>map(Map.class::cast).toList() : List.of();
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        Object own = own(path);
        ConfigurationSection def = defaults == null ? null : defaults.getConfigurationSection(path);
        if (own instanceof Map<?, ?> map) return new ConfigurationSection((Map<String, Object>) map, def);
        return def;
    }
}
