// Stand-in for the Bukkit API (see README.md).
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);
}
