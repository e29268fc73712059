/*
 * Plugin entry point: on enable it writes the default config, sets up the extra YAML files,
 * registers the chat listener, starts a repeating cooldown timer and registers the command
 * handler. The cooldown map, keyed by player UUID, is shared between the listener, which fills it,
 * and the timer, which lowers and drops its entries.
 */
package net.quasabex.ChatGuard;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import net.quasabex.ChatGuard.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin {

    private ConfigManager configManager;
    /**
     * Values are remaining timer runs, not seconds; an entry at 0 still blocks chat until the next
     * run removes it.
     */
    public HashMap < UUID, Integer > cooldown;

    public Main() {
        this.cooldown = new HashMap < > ();
    }

    public int cooldownTimeLeft;

    @Override
    public void onEnable() {


        // Runs before the listener and command are registered, so getConfig already holds the
        // copied defaults when they first read it.
        loadConfig();
        loadConfigManager();
        getServer().getPluginManager().registerEvents(new Events(this), this);
        Runner();
        new Commands(this);
        Bukkit.getConsoleSender().sendMessage(Utils.chat("&e[ChatGuard] &aChatGuard has been enabled!"));


    }

    @Override
    public void onDisable() {

        getServer().getConsoleSender().sendMessage(Utils.chat("&aChatGuard has been successfully disabled!"));
 
    }

    public void loadConfigManager() {
        this.configManager = new ConfigManager();
        this.configManager.setup();
        this.configManager.reloadConfigFile();
    }

    public void loadConfig() {
        getConfig().options().copyDefaults(true);
        saveDefaultConfig();
    }

    // Counts every chat cooldown down and drops the ones that ran out
    public void Runner() {
        (new BukkitRunnable()
        {
            public void run() {
                if (Main.this.cooldown.isEmpty())
                    return;
                // Removal goes through the iterator because calling cooldown.remove inside the
                // loop would throw ConcurrentModificationException; put on an existing key does
                // not change the map's structure, so it is allowed mid-iteration.
                Iterator<UUID> iterator = Main.this.cooldown.keySet().iterator();
                while (iterator.hasNext()) {
                    UUID uuid = iterator.next();
                    Main.this.cooldownTimeLeft = Main.this.cooldown.get(uuid);
                    if (Main.this.cooldownTimeLeft <= 0) {
                        iterator.remove();
                        
                        continue;
                    }
                    Main.this.cooldown.put(uuid, Main.this.cooldownTimeLeft - 1);
                }
            }
        }).runTaskTimer(this, 0L, 15L);
    }
}
