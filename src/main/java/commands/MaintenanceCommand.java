/*
 * Turns the /maintenance arguments into changes of two pieces of shared static state on Main, the
 * ENABLED flag and the authorized UUID set, and writes each to disk right after changing it: the
 * flag through YamlConfig and the set through YamlAuthorized. The branch is chosen first by the
 * number of arguments and then by the first word, ignoring case. "on" saves the flag, asks
 * servermanagement to kick the players who are not allowed and then broadcasts. "delay" schedules
 * a console "maintenance on" for later, so that the same path runs again. add and remove act only
 * on players who are online at that moment.
 */
package commands;

import core.YamlAuthorized;
import core.YamlConfig;

import fr.alnenia.maintenance.Main;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import utils.servermanagement;

/**
 * Handles /maintenance. Every reply is prefixed with the server-name from DynaSsentials' config,
 * with & turned into § colour codes. Main only registers this executor when DynaSsentials is
 * loaded.
 */
public class MaintenanceCommand implements CommandExecutor {

    /**
     * Used both as the owner of the delayed task and for the data folder that YamlConfig and
     * YamlAuthorized resolve their files in.
     */
    private final Main main;

    public MaintenanceCommand(Main main) {
        this.main = main;
    }

    /**
     * The test is on the label as typed, not on the command's name, so the body runs only when the
     * label is maintenance in any letter case; any other label falls through to the final return
     * false.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        //Commandes du plugin (main)
        if (label.equalsIgnoreCase("maintenance")) {
            if (args.length == 0) {
                // With server-name '&bTest', for instance, the prefix becomes "§7[§bTest§7] "; the
                // same expression is rebuilt for each reply below.
                sender.sendMessage("§7[" + Bukkit.getPluginManager().getPlugin("DynaSsentials").getConfig().getString("server-name").replace("&", "§") + "§7] §cLa commande est incorrecte ou incomplète. \n§7Utilisation : §3/maintenance §7<on/off> \n§7ou <add/remove> + <player> \n§7ou <list> \n§7ou <delay> + <time (en minutes)>");
            } else if (args.length == 1) {
                // Nothing checks the current state, so "on" while maintenance is already on saves
                // again, runs the kick pass again and repeats the broadcast.
                if (args[0].equalsIgnoreCase("on")) {
                    // The flag is set before saving so that write() stores the new state. If
                    // saving throws, the flag stays changed in memory, but no one is kicked and
                    // nothing is broadcast.
                    Main.ENABLED = true;
                    try {
                        new YamlConfig(main).write();
                        // Kicking only runs once the save has succeeded.
                        servermanagement.kickAllNotAllowed();
                        // The broadcast comes after the kicks, so only the players still online
                        // receive it.
                        Bukkit.broadcastMessage("§7[" + Bukkit.getPluginManager().getPlugin("DynaSsentials").getConfig().getString("server-name").replace("&", "§") + "§7] §7Le mode maintenance est maintenant §aactif");
                    } catch (IOException e) {
                        sender.sendMessage("§7[" + Bukkit.getPluginManager().getPlugin("DynaSsentials").getConfig().getString("server-name").replace("&", "§") + "§7] §cSave failed. Consulter un développeur !");
                        // The stack trace goes to standard error; the sender only sees the short
                        // failure line.
                        e.printStackTrace();
                    }
                } else if (args[0].equalsIgnoreCase("off")) {
                    // off only clears the flag, saves it and announces it; players kicked earlier
                    // are not told.
                    Main.ENABLED = false;
                    try {
                        new YamlConfig(main).write();
                        Bukkit.broadcastMessage("§7[" + Bukkit.getPluginManager().getPlugin("DynaSsentials").getConfig().getString("server-name").replace("&", "§") + "§7] §7Le mode maintenance est maintenant §cinactif");
                    } catch (IOException e) {
                        sender.sendMessage("§7[" + Bukkit.getPluginManager().getPlugin("DynaSsentials").getConfig().getString("server-name").replace("&", "§") + "§7] §cSave failed. Consulter un développeur !");
                        e.printStackTrace();
                    }

                } else if (args[0].equalsIgnoreCase("list")) {
                    List<String> plist = new ArrayList<>();
                    // Each UUID is turned into a name through the offline-player lookup, so
                    // whitelisted players need not be online to be listed.
                    for (UUID uuid : Main.getAUTHORIZED()) {
                        OfflinePlayer player = Bukkit.getOfflinePlayer(uuid);
                        if (player != null) {
                            plist.add(player.getName());
                        }
                    }
                    // The list is printed with List.toString, so a single entry for Alice shows as
                    // "§e[Alice]" and an empty whitelist as "§e[]".
                    sender.sendMessage("§7[" + Bukkit.getPluginManager().getPlugin("DynaSsentials").getConfig().getString("server-name").replace("&", "§") + "§7] Joueurs autorisés a se connecter durant la maintenance: §e" + plist);
                } else {
                    sender.sendMessage("§7[" + Bukkit.getPluginManager().getPlugin("DynaSsentials").getConfig().getString("server-name").replace("&", "§") + "§7] §cLa commande est incorrecte ou incomplète. \n§7Utilisation : §3/maintenance §7<on/off> \n§7ou §7<add/remove> + <player> \n§7ou §7<list> \n§7ou §7<delay> + <time (en minutes)>");
                }
            } else if (args.length == 2) {
                if (args[0].equalsIgnoreCase("delay")) {
                    int delay;
                    try {
                        // A value that is not an integer, such as "delay ten", is answered by
                        // calling this method again with no arguments, which sends the usage reply
                        // and returns true.
                        delay = Integer.parseInt(args[1]);
                    } catch (NumberFormatException e) {
                        return onCommand(sender, command, label, new String[0]);
                    }
                    // The wait in ticks is delay * 20 * 60, computed as a long at 20 ticks a
                    // second, so "delay 5" waits 6000 ticks. The returned task id is not kept, so
                    // nothing here can cancel the task, and a second delay schedules a second run.
                    Main.DELAY_BEFORE_MAINTENANCING = delay;
                    // The task runs "maintenance on" as the console, so it goes back through this
                    // handler and saves and kicks just like a manual "on".
                    Bukkit.getScheduler().scheduleSyncDelayedTask(main, () -> {
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "maintenance on");
                    }, (delay *20L) * 60L);
                    // The announcement is sent at once; the switch itself happens only when the
                    // task fires.
                    Bukkit.broadcastMessage("§7[" + Bukkit.getPluginManager().getPlugin("DynaSsentials").getConfig().getString("server-name").replace("&", "§") + "§7] §7Une maintenance débutera dans : §c" + delay + "§7 minute(s)");
                } else if (args[0].equalsIgnoreCase("add")) {
                    String playername = args[1];
                    // Only online players resolve by name here, so an offline player gets the "not
                    // online" reply instead.
                    Player player = Bukkit.getPlayer(playername);
                    if (player != null) {
                        UUID uuid = Bukkit.getPlayer(playername).getUniqueId();
                        try {
                            // The set is changed first and then written out in full. If writing
                            // fails, the change exists in memory only.
                            Main.getAUTHORIZED().add(uuid);
                            // writeAuthorized saves the whole in-memory set, not just this entry.
                            new YamlAuthorized(main).writeAuthorized();
                            sender.sendMessage("§7[" + Bukkit.getPluginManager().getPlugin("DynaSsentials").getConfig().getString("server-name").replace("&", "§") + "§7] §3" + player.getName() + "§7 a été ajouté a la whitelist de la maintenance !");
                        } catch (IOException e) {
                            e.printStackTrace();
                            sender.sendMessage("§7[" + Bukkit.getPluginManager().getPlugin("DynaSsentials").getConfig().getString("server-name").replace("&", "§") + "§7] §cSave failed. Consulter un développeur !");
                        }
                    } else {
                        sender.sendMessage("§7[" + Bukkit.getPluginManager().getPlugin("DynaSsentials").getConfig().getString("server-name").replace("&", "§") + "§7] §cLe joueur n'est pas en ligne !");
                    }
                } else if (args[0].equalsIgnoreCase("remove")) {
                    String playername = args[1];
                    Player player = Bukkit.getPlayer(playername);
                    // Like add, remove needs the player to be online, so a whitelisted player who
                    // is offline cannot be taken off with this command.
                    if (player != null) {
                        UUID uuid = Bukkit.getPlayer(playername).getUniqueId();
                        try {
                            // This follows the same order as add: the entry is removed in memory
                            // first, then the file is rewritten.
                            Main.getAUTHORIZED().remove(uuid);
                            new YamlAuthorized(main).writeAuthorized();
                            sender.sendMessage("§7[" + Bukkit.getPluginManager().getPlugin("DynaSsentials").getConfig().getString("server-name").replace("&", "§") + "§7] §3" + player.getName() + "§7 a été retiré de la whitelist de la maintenance !");
                        } catch (IOException e) {
                            e.printStackTrace();
                            sender.sendMessage("§7[" + Bukkit.getPluginManager().getPlugin("DynaSsentials").getConfig().getString("server-name").replace("&", "§") + "§7] §cSave failed. Consulter un développeur !");
                        }
                    } else {
                        sender.sendMessage("§7[" + Bukkit.getPluginManager().getPlugin("DynaSsentials").getConfig().getString("server-name").replace("&", "§") + "§7] §cLe joueur n'est pas en ligne !");
                    }
                }
            } else {
                // Reached with three or more arguments.
                sender.sendMessage("§7[" + Bukkit.getPluginManager().getPlugin("DynaSsentials").getConfig().getString("server-name").replace("&", "§") + "§7] §cLa commande est incorrecte ou incomplète. \n§7Utilisation : §3/maintenance §7<on/off> \n§7ou §7<add/remove> + <player> \n§7ou §7<list> \n§7ou §7<delay> + <time (en minutes)>");
            }
            // Returning true keeps Bukkit from also printing the plugin.yml usage.
            return true;
        }
        return false;
    }
}
