/*
 * Handles /derank: checks the admin permission, requires a player name, looks that player up among
 * online players and passes them to the user manager's derank, answering each failed step with
 * lines from messages.yml.
 */
package me.rankup.commands;

import me.rankup.RankUP;
import me.rankup.managers.MessagesManager;
import me.rankup.utils.Chat;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Admin command that moves an online player one rank down.
 */
public class DerankCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (cmd.getName().equalsIgnoreCase("derank")) {
            if (!sender.hasPermission("xrankup.admin")) {
                for (String s : MessagesManager.getInstance().getConfig().getStringList("no-permission")) {

                    Chat.sendMessage(sender, s);

                    return true;
                }
                return true;
            }
            // Without a name there is nothing to look up, so the usage line is sent instead.
            if (args.length < 1) {
                Chat.sendMessage(sender, "&c(!) &7Please use a correct format /derank <player>");

                return true;
            }
            // Bukkit.getPlayer finds only online players, so an offline name goes to the
            // not-valid-user branch.
            Player player = Bukkit.getPlayer(args[0]);
            if (player == null) {
                for (String s : MessagesManager.getInstance().getConfig().getStringList("not-valid-user")) {

                    s = s.replace("{PLAYER}", args[0]);
                    Chat.sendMessage(sender, s);
                }
                return true;
            }
            RankUP.getInstance().getUserManager().derank(player);
        }

        // Every path returns true, so Bukkit never prints the command's usage text.
        return true;
    }
}
