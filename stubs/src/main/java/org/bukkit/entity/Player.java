// Stand-in for the Bukkit API: a player on the stand-in server; an op holds every permission.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final Set<String> ops;

    public Player(String name, Set<String> ops) {
        this.name = name;
        this.ops = ops;
    }

    public String getName() {
        return name;
    }

    /**
     * Made from the name, so a name has the same UUID at every join.
     */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public void sendMessage(String message) {
        Server.print("[to " + name + "] " + message);
    }

    public boolean hasPermission(String permission) {
        return ops.contains(name);
    }
}
