// Stand-in for the Bukkit API (see README.md).
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private File dataFolder;
    private FileConfiguration config;

    /**
     * Called by the server once it has created the plug-in, with the commands of its plugin.yml.
     */
    public final void init(Server server, File dataFolder, Map<String, Map<String, Object>> commands) {
        this.server = server;
        this.dataFolder = dataFolder;
        if (commands != null) {
            commands.forEach((name, properties) -> this.commands.put(name.toLowerCase(), new PluginCommand(name, String.valueOf(properties.get("usage")))));
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public FileConfiguration getConfig() {
        // Unlike Bukkit, this stub attaches no defaults from a config.yml inside the jar, so a key
        // missing from the file gives null.
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        }
        return config;
    }
}
