// Stand-in for the Bukkit API: a task that the stand-in server runs on its ticks.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    /**
     * Runs after delay ticks, then every period ticks, until the plug-in is disabled.
     */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        Bukkit.getServer().scheduleTimer(plugin, this, delay, period);
    }
}
