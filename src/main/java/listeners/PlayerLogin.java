/*
 * Runs on every player join. First, operators get a warning when Main's updated flag is false.
 * Then, while Main.ENABLED is set, any player whose UUID is not in Main's authorized set is
 * kicked. The kick message is built from two link values read from another plugin's config. Both
 * checks read static state on Main, so that state must exist before joins arrive.
 */
package listeners;

import fr.alnenia.maintenance.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerLogin implements Listener {
    /**
     * HIGH priority makes Bukkit run this after the LOWEST, LOW and NORMAL handlers for the same
     * join event.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player p = event.getPlayer();
        // The update warning only depends on operator status and the flag, not on maintenance, so
        // an operator sees it whether or not they are later kicked.
        if (p.isOp() && !Main.getInstance().updated) {
            p.sendMessage("§7[§bDynaMaintenance§7] §cLe plugin n'est pas a jour ! §7Telecharger la nouvelle version §b§l" + Main.getInstance().getLatestVersion() + "§r§7:§e https://www.spigotmc.org/resources/dynamaintenance-add-ons-dynassentials.72743/");
        }
        if (Main.ENABLED) {
            // Matching on UUID rather than name means a player who renames stays authorized, and
            // an authorized player is left connected with no message.
            if (Main.getAUTHORIZED().contains(p.getUniqueId())) return;
            p.kickPlayer("§7§l§m----------------------------------------------------\n" +
                    "§fLe serveur est en maintenance !\n" +
                    "\n" +
                    "§7Pour plus d'informations :\n" +
                    "\n§9● Notre discord: " + Bukkit.getPluginManager().getPlugin("DynaSsentials").getConfig().getString("discord-invite-link") +
                    "\n§6● Notre site: " + Bukkit.getPluginManager().getPlugin("DynaSsentials").getConfig().getString("website-link") +
                    "\n§7§l§m----------------------------------------------------");
        }
    }
}
