/*
 * Turns & colour codes into Bukkit chat colours.
 */
package me.rankup.utils;

import org.bukkit.ChatColor;

public class Utils {

    public static String format(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
