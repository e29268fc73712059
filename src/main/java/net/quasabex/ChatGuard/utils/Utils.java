/*
 * Converts '&'-prefixed color codes in text into Minecraft chat colors.
 */
package net.quasabex.ChatGuard.utils;

import org.bukkit.ChatColor;

public class Utils {
    public static String chat(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }

}
