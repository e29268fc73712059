// Stand-in for the Bukkit API: Minecraft's colour and format codes.
package org.bukkit;

public class ChatColor {
    /**
     * Turns altColorChar before a colour or format code into the section sign; other text stays.
     */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && "0123456789abcdefklmnorABCDEFKLMNOR".indexOf(chars[i + 1]) >= 0)
                chars[i] = '\u00A7';
        }
        return new String(chars);
    }
}
