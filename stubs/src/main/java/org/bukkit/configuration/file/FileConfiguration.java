// Stand-in for the server API.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values = new HashMap<>();

    public FileConfiguration(InputStream yaml) {
        new Yaml().<Map<String, Object>>load(yaml).forEach((key, value) -> {
            if (value instanceof Map<?, ?> section) section.forEach((k, v) -> values.put(key + "." + k, v));
            else values.put(key, value);
        });
    }

    public boolean getBoolean(String path, boolean def) { return values.get(path) instanceof Boolean b ? b : def; }
    public int getInt(String path, int def) { return values.get(path) instanceof Number n ? n.intValue() : def; }
    /**
     * A missing path gives null here, unlike Bukkit, which returns an empty list.
     */
    public List<String> getStringList(String path) { return (List<String>) values.get(path); }
    public void set(String path, Object value) { values.put(path, value); }
}
