/*
 * Stores the maintenance whitelist as a list of UUID strings under the authorized key of
 * authorized.yml in the plug-in's data folder. readAuthorized builds a fresh set from the file,
 * and writeAuthorized saves the set that Main currently holds.
 */
package core;

import fr.alnenia.maintenance.Main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Keeps the UUIDs of the players allowed in during maintenance in the plugin's authorized.yml.
 */
public class YamlAuthorized {

    private final File file;

    public YamlAuthorized(Main main) {
        this.file = new File(main.getDataFolder(), "authorized.yml");
    }

    public Set<UUID> readAuthorized() {
        Set<UUID> authorized = new HashSet<>();
        for (String uuid : YamlConfiguration.loadConfiguration(file).getStringList("authorized")) {
            // One malformed entry makes UUID.fromString throw, which ends the whole read.
            authorized.add(UUID.fromString(uuid));
        }
        return authorized;
    }

    public void writeAuthorized() throws IOException {
        List<String> authorized = new ArrayList<>();
        for (UUID uuid : Main.getAUTHORIZED()) {
            authorized.add(uuid.toString());
        }
        // Loading the file first keeps any other keys it holds.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        config.set("authorized", authorized);
        config.save(file);
    }
}
