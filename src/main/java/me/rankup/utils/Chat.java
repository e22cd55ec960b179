package me.rankup.utils;

import org.bukkit.command.CommandSender;

public class Chat {

    /**
     * Translates the & colour codes, then sends.
     */
    public static void sendMessage(CommandSender sender, String message) {
        sender.sendMessage(Utils.format(message));
    }
}
