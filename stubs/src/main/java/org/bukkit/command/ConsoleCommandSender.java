// Stand-in for the Bukkit API (see README.md).
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
