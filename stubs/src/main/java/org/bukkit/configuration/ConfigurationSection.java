// Stand-in for the Bukkit API: a section of a YAML configuration, read by key or dotted path.
package org.bukkit.configuration;

import java.util.Map;

public class ConfigurationSection {
    private final Map<?, ?> values;

    public ConfigurationSection(Map<?, ?> values) {
        this.values = values;
    }

    private Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) value = value instanceof Map<?, ?> map ? map.get(key) : null;
        return value;
    }

    /** The number at that path, 0 when missing. */
    public int getInt(String path) {
        // A numeric string gives 0 here; Bukkit parses it.
        return get(path) instanceof Number number ? number.intValue() : 0;
    }

    /** The section at that path, null when missing. */
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new ConfigurationSection(map) : null;
    }
}
