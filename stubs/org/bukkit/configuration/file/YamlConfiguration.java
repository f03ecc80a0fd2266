package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

// Stand-in for the Bukkit server API, written from the calls of WCTrapHouses; not shipped.
// Values under dotted paths ("triggers.t1"), falling back to the defaults; SnakeYAML reads and writes the file.
public class YamlConfiguration {
    private Map<String, Object> root = new LinkedHashMap<>();
    private YamlConfiguration defaults;
    private boolean copyDefaults;

    // The options live on the configuration itself.
    public YamlConfiguration options() {
        return this;
    }

    // With true, save writes the defaults that the file lacks.
    public YamlConfiguration copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    public void setDefaults(YamlConfiguration defaults) {
        this.defaults = defaults;
    }

    @SuppressWarnings("unchecked")
    public Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
        }
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    // A null value removes the path.
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> map = root;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(map.get(keys[i]) instanceof Map)) {
                map.put(keys[i], new LinkedHashMap<String, Object>());
            }
            map = (Map<String, Object>) map.get(keys[i]);
        }
        if (value == null) {
            map.remove(keys[keys.length - 1]);
        } else {
            map.put(keys[keys.length - 1], value);
        }
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public long getLong(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    public int getInt(String path) {
        return (int) getLong(path);
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public void load(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            load(reader);
        }
    }

    // A file that is not YAML, or not a map, throws.
    public void load(Reader reader) {
        // Bad YAML or a non-map top level throws an unchecked SnakeYAML or cast error here, unlike
        // Bukkit, whose load throws a checked InvalidConfigurationException.
        Map<String, Object> map = new Yaml().load(reader);
        root = map == null ? new LinkedHashMap<String, Object>() : map;
    }

    public void save(File file) throws IOException {
        if (copyDefaults && defaults != null) {
            for (Map.Entry<String, Object> entry : defaults.root.entrySet()) {
                root.putIfAbsent(entry.getKey(), entry.getValue());
            }
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // No parent folders are made, so a missing one fails the write, unlike Bukkit's save,
        // which creates them first.
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(root, writer);
        }
    }
}
