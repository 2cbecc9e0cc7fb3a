/*
 * Kicks every online player whose UUID is absent from Main's authorized set. Each kicked player is
 * named in a maintenance message that ends with two link values from another plugin's config. It
 * is a one-shot sweep over the current player list, so players who join afterwards are not covered
 * here.
 */
package utils;

import fr.alnenia.maintenance.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class servermanagement {

    /**
     * This method does not check Main.ENABLED itself, so the caller alone decides when a sweep
     * runs.
     */
    public static void kickAllNotAllowed() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Authorized players stay connected and receive no message.
            if (!Main.getAUTHORIZED().contains(player.getUniqueId())) {
                player.kickPlayer("§7§l§m----------------------------------------------------\n"+
                                                "§c"+player.getName()+"§f notre serveur passe en maintenance !" +
                                                "\n§fNous faisons de notre mieux pour" +
                                                "\n§fvous rendre l'accès a nos plateformes !" +
                                                "\n" +
                                                "\n§7Pour plus d'informations :" +
                                                "\n\n§9● Notre discord: " + Bukkit.getPluginManager().getPlugin("DynaSsentials").getConfig().getString("discord-invite-link") +
                                                "\n§6● Notre site: " + Bukkit.getPluginManager().getPlugin("DynaSsentials").getConfig().getString("website-link") +
                                                "\n§7§l§m----------------------------------------------------");
            }

        }
    }
}
