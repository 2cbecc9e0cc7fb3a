// Stand-in for the companion plug-in (see README.md): found by its name, with its config.yml.
package stub.companion;

import org.bukkit.plugin.java.JavaPlugin;

public class Companion extends JavaPlugin {
}
