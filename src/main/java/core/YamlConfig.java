package core;

import fr.alnenia.maintenance.Main;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Keeps the maintenance state in the plugin's config.yml, so that it survives a restart.
 */
public class YamlConfig {

    private final File file;

    public YamlConfig(Main main) {
        this.file = new File(main.getDataFolder(), "config.yml");
    }

    public void read() {
        Main.ENABLED = YamlConfiguration.loadConfiguration(file).getBoolean("maintenance");
    }

    public void write() throws IOException {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        config.set("maintenance", Main.ENABLED);
        config.save(file);
    }
}
