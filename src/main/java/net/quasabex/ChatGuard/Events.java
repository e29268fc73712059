/*
 * Listens for join, quit and chat events. When the enabled flag is on, a player with a live
 * cooldown entry is refused with the cooldown message, a muted player is refused, otherwise banned
 * words are masked. A message with a dot after its first character is then cancelled, and each
 * message that gets this far starts a new cooldown. Quit stores the remaining cooldown under the
 * player's UUID in the config, and join puts it back into Main's shared map, which Main's timer
 * counts down.
 */
package net.quasabex.ChatGuard;

import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import net.quasabex.ChatGuard.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Events implements Listener {

    private Main plugin = Main.getPlugin(Main.class);

    public Events(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onjoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        UUID uuid = p.getUniqueId();
        // getInt gives 0 when no cooldown was stored, which the check below treats as nothing to
        // restore.
        int cooldown = plugin.getConfig().getInt(uuid + ".cooldown_time");

            // If the name's is_muted key is true it is reset to false and saved; this key is
            // separate from the muted_players entries the chat handler reads.
            if (plugin.getConfig().getBoolean(p.getName().toLowerCase() + ".is_muted", false)) {
                if (plugin.getConfig().getBoolean(p.getName().toLowerCase() + ".is_muted", true)) {
                    plugin.getConfig().set(p.getName().toLowerCase() + ".is_muted", false);
                    this.plugin.saveConfig();
                }
            }
            // Restore the cooldown stored when the player left
            if (cooldown == 0) return;
            plugin.cooldown.put(uuid, cooldown);

    }
    @EventHandler
    public void onquit(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        UUID uuid = p.getUniqueId();
            // With no live entry get returns null, and setting null clears the stored key, so the
            // next join restores nothing.
            plugin.getConfig().set(uuid + ".cooldown_time", plugin.cooldown.get(uuid));
            plugin.cooldown.remove(uuid);
            // Saves the whole config on every quit so the stored cooldown survives a restart.
            this.plugin.saveConfig();

    }

    @EventHandler
    public void chatEvent(AsyncPlayerChatEvent e) {
        // Read on every message, so config reloads take effect without re-registering the
        // listener.
        String prefix = Utils.chat(this.plugin.getConfig().getString("prefix"));

        String message = e.getMessage();

        Player p = e.getPlayer();
        UUID uuid = p.getUniqueId();

        boolean enabled = plugin.getConfig().getBoolean("enabled");
        List < String > wordlist = plugin.getConfig().getStringList("banned-words");
        String[] charactersList = { "." };

        // With filtering switched off the message passes untouched and no cooldown is started.
        if (!enabled) {

        } else if (!plugin.cooldown.containsKey(uuid) || !plugin.getConfig().getBoolean("cooldown-enabled")) {
            // A muted player's message is cancelled here, yet the code after this branch still
            // runs, so the dot check and the new cooldown apply to it too.
            if (this.plugin.getConfig().getBoolean("muted_players." + p.getName().toLowerCase())) {
                e.setCancelled(true);
                p.sendMessage(prefix + Utils.chat("&cYou are muted"));
            } else {
                // Replace every banned word with asterisks of the same length
                for (String bannedword: wordlist) {
                    if (message.toLowerCase().contains(bannedword.toLowerCase())) {
                        String replacement = "";
                        for (int i = 0; i < bannedword.length(); i++)
                            replacement += "*";
                        // Pattern.quote makes regex characters in the word literal and (?i)
                        // matches any case; for example the banned word bad turns so BAD into so
                        // ***.
                        message = message.replaceAll("(?i)" + Pattern.quote(bannedword), replacement);
                    }
                }
            }
            e.setMessage(message);


            for (String illegalCharacter: charactersList) {
                // substring(1) skips the first character, so .hi passes while hi. is cancelled;
                // the check reads the message after masking.
                if (message.toLowerCase().substring(1).contains(illegalCharacter)) {
                    e.setCancelled(true);
                    p.sendMessage(prefix + Utils.chat(plugin.getConfig().getString("deny-message")));
                }


            }

            try {
                // Every message that got this far, cancelled or not, starts a fresh countdown from
                // chat-cooldown-time, which Main's timer lowers by one per run.
                plugin.cooldown.put(uuid, plugin.getConfig().getInt("chat-cooldown-time"));
            }
            catch (Exception exception) {
                System.out.println(Utils.chat("&e[ChatGuard] &cCooldown time in config is not a number! Disabling ChatGuard"));
                Bukkit.getPluginManager().disablePlugin(this.plugin);
            }


        } else if (plugin.getConfig().getBoolean("cooldown-enabled")) {
            String s = Utils.chat(plugin.getConfig().getString("chat-cooldown-message"));
            // The placeholder shows remaining timer runs, not seconds; with chat-cooldown-time 3
            // it reads 3, 2, 1, then 0 before the entry is dropped.
            s = s.replace("[chat_cooldown]", String.valueOf(plugin.cooldown.get(uuid)));
            e.setCancelled(true);
            p.sendMessage(prefix + s);
        }
    }
}
