/*
 * Handles the chatguard command for players, with reload, ban, unban and help subcommands. The
 * constructor registers this object as the command's executor, so building it is all the wiring
 * needed. Ban and unban read the banned-words string list from the plugin config, edit it, write
 * it back and save it, and reload rereads the file from disk. Every reply goes through Utils.chat
 * so that '&' codes show as colors. Senders that are not players get nothing back and only cause a
 * console line.
 */
package net.quasabex.tutorial10;

import java.util.List;

import net.quasabex.ChatGuard.Main;
import net.quasabex.ChatGuard.utils.Utils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {
    private Main plugin;

    /**
     * Used both to look up the command to register and to match cmd.getName(), so one change
     * affects both.
     */
    public String commandName = "chatguard";

    public Commands(Main plugin) {
        this.plugin = plugin;
        plugin.getCommand(commandName).setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player p = (Player) sender;
            if (cmd.getName().equalsIgnoreCase(commandName)) {
                if (args.length > 0) {
                    // One permission check guards every subcommand, so players without
                    // chatguard.admin who pass any argument reach no subcommand at all.
                    if (sender.hasPermission("chatguard.admin")) {
                        if (args[0].equalsIgnoreCase("reload")) {
                            // Rereads the config file; ban and unban save their edits first.
                            plugin.reloadConfig();
                            p.sendMessage(Utils.chat("&e&lChatGuard &7&l| &aAll ChatGuard configurations have been reloaded!"));

                            return true;
                        }

                        else if (args[0].equalsIgnoreCase("ban")) {
                            // Only the second argument is used, so "/chatguard ban foo bar" bans
                            // "foo" and ignores "bar".
                            if (args.length > 1 && args[1] != null) {
                                // The edited list is written back with set and saved, so a reload
                                // or restart keeps the change.
                                List<String> words = plugin.getConfig().getStringList("banned-words");
                                // contains is case-sensitive, so "Foo" and "foo" are kept as
                                // separate entries.
                                if (!words.contains(args[1])) {
                                    words.add(args[1]);
                                    plugin.getConfig().set("banned-words", words);
                                    plugin.saveConfig();
                                    p.sendMessage(Utils.chat("&e&lChatGuard &7&l| &aThe word &e" + args[1] + " &ahas been banned"));
                                }

                                else {
                                    p.sendMessage(Utils.chat("&e&lChatGuard &7&l| &cThe word &e" + args[1] + " &cis already banned!"));
                                }
                            }

                            else {
                                p.sendMessage(Utils.chat("&cYou must specify a word to ban!"));
                            }
                            return true;
                        }

                        else if (args[0].equalsIgnoreCase("unban")) {
                            if (args.length > 1 && args[1] != null) {
                                List<String> words = plugin.getConfig().getStringList("banned-words");
                                // Because ban refuses duplicates, the list holds at most one
                                // matching entry for removal. Matching is exact and
                                // case-sensitive.
                                if (words.contains(args[1])) {
                                    // args[1] is a String, so this calls remove(Object) and
                                    // removes by value, not by index.
                                    words.remove(args[1]);
                                    plugin.getConfig().set("banned-words", words);
                                    plugin.saveConfig();
                                    p.sendMessage(Utils.chat("&e&lChatGuard &7&l| &aThe word &e" + args[1] + " &ahas been unbanned"));
                                }

                                else {
                                    p.sendMessage(Utils.chat("&e&lChatGuard &7&l| &cThe word &e" + args[1] + " &cisn't banned!"));
                                }
                            }

                            else {
                                p.sendMessage(Utils.chat("&cYou must specify a word to unban!"));
                            }
                            return true;
                        }

                        else if (args[0].equalsIgnoreCase("help")) {
                            // The same help text is repeated for the no-argument case below, so
                            // edits must be made in both places.
                            p.sendMessage(Utils.chat("&7----------&e&lChatGuard&7----------"));
                            p.sendMessage(Utils.chat("&a                Version 1.0"));
                            p.sendMessage(Utils.chat(" "));
                            p.sendMessage(Utils.chat("&f   &a/chatguard reload &freloads config"));
                            p.sendMessage(Utils.chat("&f   &a/chatguard ban &fbans a word"));
                            p.sendMessage(Utils.chat("&f   &a/chatguard unban &funbans a word"));
                            p.sendMessage(Utils.chat("&7-----------------------------"));
                            return true;
                        }
                    }

                    else {
                        // The message is sent, but the method then falls through to return false.
                        p.sendMessage(Utils.chat("&e&lChatGuard &7&l| &cYou do not have permission to do this."));
                    }
                }

                else {
                    // With no arguments, any player sees the help, whatever their permissions, and
                    // the method then returns false.
                    p.sendMessage(Utils.chat("&7----------&e&lChatGuard&7----------"));
                    p.sendMessage(Utils.chat("&a                Version 1.0"));
                    p.sendMessage(Utils.chat(" "));
                    p.sendMessage(Utils.chat("&f   &a/chatguard reload &freloads config"));
                    p.sendMessage(Utils.chat("&f   &a/chatguard ban &fbans a word"));
                    p.sendMessage(Utils.chat("&f   &a/chatguard unban &funbans a word"));
                    p.sendMessage(Utils.chat("&7-----------------------------"));
                }

                // Reload, ban, unban and help return true above. An unknown subcommand from an
                // admin sends no message before this.
                return false;
            }
            // Reached only when the command name doesn't match commandName.
            p.sendMessage("Identified sender as player, but nothing else happened.");
        }

        // Printed for non-player senders, and also after the message above, since that path falls
        // through to here.
        System.out.println("Did't identify sender as player");
        return false;
    }
}
