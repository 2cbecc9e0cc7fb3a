// Stand-in for the Bukkit API (see README.md).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /**
     * A missing file gives an empty configuration.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                // Malformed YAML throws here; Bukkit logs it and returns an empty configuration.
                Map<String, Object> root = new Yaml().load(reader);
                if (root != null) {
                    config.values.putAll(root);
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return config;
    }
}
