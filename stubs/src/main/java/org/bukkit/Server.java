// Stand-in for the Bukkit API (see README.md).
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Declares only these eight of the many methods of Bukkit's Server, and extends no interface,
 * unlike Bukkit's.
 */
public interface Server {

    PluginManager getPluginManager();

    ConsoleCommandSender getConsoleSender();

    OfflinePlayer getOfflinePlayer(UUID id);

    Player getPlayer(String name);

    Collection<? extends Player> getOnlinePlayers();

    int broadcastMessage(String message);

    BukkitScheduler getScheduler();

    boolean dispatchCommand(CommandSender sender, String commandLine);
}
