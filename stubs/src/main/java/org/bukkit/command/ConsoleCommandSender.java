// Stand-in for the Bukkit API: the server console, which holds every permission.
package org.bukkit.command;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
    public void sendMessage(String message) {
        Server.print(message);
    }

    public boolean hasPermission(String permission) {
        return true;
    }
}
