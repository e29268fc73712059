/*
 * Handles the /chatguard command for players who hold the chatguard.admin permission. It
 * dispatches on the first argument to reload the config, toggle a player's mute flag, add or
 * remove a banned word, or print help. Mute flags live in the plugin's main config under
 * muted_players.<lowercased name> and banned words under banned-words, the same keys the chat
 * listener reads. Each change is saved to disk at once. Console senders, a bare /chatguard and a
 * refused permission all end in a false return.
 */
package net.quasabex.ChatGuard;

import java.util.List;

import net.quasabex.ChatGuard.utils.Utils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {

    /**
     * Filled from the plugin registry when the object is built, then replaced by the instance
     * passed to the constructor.
     */
    private Main plugin = Main.getPlugin(Main.class);

    private ConfigManager Configs;

    public String commandName;

    /**
     * Registers this object as the executor for chatguard; Bukkit's getCommand returns null for a
     * command not declared in plugin.yml, so construction then fails.
     */
    public Commands(Main plugin) {
        commandName = "chatguard";

        this.plugin = plugin;
        plugin.getCommand(commandName).setExecutor(this);
    }

    /**
     * Returns true only once a permitted player's subcommand has been handled; a false return
     * makes Bukkit print the command's usage text.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player p = (Player)sender;

            if (label.equalsIgnoreCase(commandName)) {
                if (args.length > 0) {
                    // The permission check comes after the argument check, so a player without
                    // permission who types only /chatguard gets no message at all.
                    if (sender.hasPermission("chatguard.admin")) {
                    if (args[0].equalsIgnoreCase("reload")) {
                        // Rereads config.yml from disk; saveDefaultConfig afterwards writes the
                        // bundled default only when the file is missing, so it does not overwrite
                        // edits.
                        plugin.reloadConfig();

                        plugin.getConfig().getInt("chat-cooldown-time");
                        plugin.getConfig().getString("chat-cooldown-message");
                        plugin.getConfig().getStringList("banned-words");
                        plugin.getConfig().getString("deny-message");
                        plugin.getConfig().getString("prefix");
                        plugin.getConfig().getBoolean("cooldown-enabled");

                        plugin.saveDefaultConfig();

                        p.sendMessage(Utils.chat("&e&lChatGuard &7&l| &aAll ChatGuard configurations have been reloaded!"));
                        return true;

                    } else if (args[0].equalsIgnoreCase("mute")) {

                        // Toggles the muted state of the named player
                        if (args.length == 2) {
                            // Names are lowercased, so Steve and steve share one flag; a missing
                            // key reads as false, so the first mute of a new name sets it to true.
                            if (!this.plugin.getConfig().getBoolean("muted_players." + args[1].toLowerCase())) {
                                this.plugin.getConfig().set("muted_players." + args[1].toLowerCase(), true);
                                p.sendMessage(Utils.chat("&e&lChatGuard &7&l| &e " + args[1] + " &ahas been muted"));
                                this.plugin.saveConfig();
                            } else {
                                this.plugin.getConfig().set("muted_players." + args[1].toLowerCase(), false);
                                p.sendMessage(Utils.chat("&e&lChatGuard &7&l| &e " + args[1] + " &ahas been unmuted"));
                                this.plugin.saveConfig();
                            }

                        } else {
                            // Reached for any argument count other than exactly two, including
                            // extra words after the name.
                            p.sendMessage(Utils.chat("&e&lChatGuard &7&l| &cYou must specify a player to mute!"));
                        }

                    } else if (args[0].equalsIgnoreCase("ban")) {

                        // Only the second argument is used, so a phrase of several words cannot be
                        // banned in one command; later arguments are ignored.
                        if (args.length > 1 && args[1] != null) {
                            // The list is written back with set below, so the change reaches the
                            // config whatever getStringList returned.
                            List<String> words = this.plugin.getConfig().getStringList("banned-words");
                            // contains is case-sensitive, so "Foo" and "foo" are separate entries;
                            // chat matching ignores case, so either masks both.
                            if (!words.contains(args[1])) {
                                words.add(args[1]);
                                // Saved at once, so a reload or restart keeps the change.
                                this.plugin.getConfig().set("banned-words", words);
                                this.plugin.saveConfig();
                                p.sendMessage(Utils.chat("&e&lChatGuard &7&l| &aThe word &e" + args[1] + " &ahas been banned"));
                            } else {
                                p.sendMessage(Utils.chat("&e&lChatGuard &7&l| &cThe word &e" + args[1] + " &cis already banned!"));
                            }
                        } else {
                            p.sendMessage(Utils.chat("&cYou must specify a word to ban!"));
                        }

                    } else if (args[0].equalsIgnoreCase("unban")) {

                        if (args.length > 1 && args[1] != null) {
                            List<String> words = this.plugin.getConfig().getStringList("banned-words");
                            // Matching here is exact and case-sensitive, so unbanning foo leaves
                            // Foo in place; remove drops only the first equal entry.
                            if (words.contains(args[1])) {
                                words.remove(args[1]);
                                this.plugin.getConfig().set("banned-words", words);
                                this.plugin.saveConfig();
                                p.sendMessage(Utils.chat("&e&lChatGuard &7&l| &aThe word &e" + args[1] + " &ahas been unbanned"));
                            } else {
                                p.sendMessage(Utils.chat("&e&lChatGuard &7&l| &cThe word &e" + args[1] + " &cisn't banned!"));
                            }
                        } else {
                            p.sendMessage(Utils.chat("&cYou must specify a word to unban!"));
                        }
                    } else if (args[0].equalsIgnoreCase("help")) {
                        // Help and any unrecognised subcommand print the same block.
                        p.sendMessage(Utils.chat("&7----------&e&lChatGuard&7----------"));
                        p.sendMessage(Utils.chat("&a               Version 1.2.1"));
                        p.sendMessage(Utils.chat(" "));
                        p.sendMessage(Utils.chat("&f  &a/chatguard reload &freloads config"));
                        p.sendMessage(Utils.chat("&f  &a/chatguard ban &fbans a word"));
                        p.sendMessage(Utils.chat("&f  &a/chatguard unban &funbans a word"));
                        p.sendMessage(Utils.chat("&7-----------------------------"));
                    } else {
                        p.sendMessage(Utils.chat("&7----------&e&lChatGuard&7----------"));
                        p.sendMessage(Utils.chat("&a               Version 1.2.1"));
                        p.sendMessage(Utils.chat(" "));
                        p.sendMessage(Utils.chat("&f  &a/chatguard reload &freloads config"));
                        p.sendMessage(Utils.chat("&f  &a/chatguard ban &fbans a word"));
                        p.sendMessage(Utils.chat("&f  &a/chatguard unban &funbans a word"));
                        p.sendMessage(Utils.chat("&7-----------------------------"));
                    }
                    // Reached after every permitted subcommand, including the ones that only sent
                    // an error message.
                    return true;
                } else {
                    // After this message control falls through to the false return below.
                    p.sendMessage(Utils.chat("&e&lChatGuard &7&l| &cYou do not have permission to do this."));
                }
                }
            }
        }
        return false;
    }

}
