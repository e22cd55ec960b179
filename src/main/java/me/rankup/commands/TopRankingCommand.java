/*
 * Handles /topranking: after the permission check it sorts every stored user file with a
 * comparator built from prestige, rank and last rank update, then sends the header, one filled-in
 * block of topranking.list lines per user, and the footer.
 */
package me.rankup.commands;

import java.util.Comparator;
import java.util.List;

import me.rankup.RankUP;
import me.rankup.managers.MessagesManager;
import me.rankup.managers.SettingsManager;
import me.rankup.ranks.Rank;
import me.rankup.users.UserFile;
import me.rankup.users.UserManager;
import me.rankup.utils.Chat;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Lists every stored user, best first, using the header, list and footer message templates.
 */
public class TopRankingCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (cmd.getName().equalsIgnoreCase("topranking")) {
            if (!sender.hasPermission("xrankup.command.topranking")) {
                for (String s : MessagesManager.getInstance().getConfig().getStringList("no-permission")) {

                    Chat.sendMessage(sender, s);

                    return true;
                }
                return true;
            }
            UserManager users = RankUP.getInstance().getUserManager();
            // When prestiges are off, prestige takes no part in the order and {CURRENT_PRESTIGE}
            // is left in the message as written.
            boolean usePrestige = SettingsManager.getInstance().getConfig().getBoolean("settings.prestiges.usePrestige");

            // Best first: the higher prestige, then the higher rank (the lower id), then whoever
            // reached that rank earlier.
            Comparator<UserFile> order = Comparator.comparing((UserFile user) -> users.getRank(user.getUser()).getIdentifier());
            if (usePrestige) {
                // The rank comparator is passed in before order is reassigned, so it becomes the
                // tie-breaker after the reversed prestige comparison.
                order = Comparator.comparing((UserFile user) -> users.getPrestige(user.getUser()).getIdentity()).reversed().thenComparing(order);
            }
            List<UserFile> top = users.getUserFiles();
            // Example: Bob at prestige two is placed above Alex at master with prestige one, and
            // Carl, whose lastUpdate is 1000, comes before Steve at 2000 with the same rank.
            top.sort(order.thenComparing(user -> users.getLongUpdateRank(user.getUser())));

            for (String message : MessagesManager.getInstance().getConfig().getStringList("topranking.header")) {
                Chat.sendMessage(sender, message);
            }
            for (int i = 0; i < top.size(); i++) {
                String user = top.get(i).getUser();
                // The rank is fetched once per user and reused for every template line.
                Rank rank = users.getRank(user);
                for (String message : MessagesManager.getInstance().getConfig().getStringList("topranking.list")) {
                    // {POSITION} counts from 1.
                    message = message.replace("{POSITION}", String.valueOf(i + 1));
                    message = message.replace("{PLAYER}", user);
                    message = message.replace("{CURRENT_RANK}", rank.getName());
                    message = message.replace("{CURRENT_RANK_PREFIX}", rank.getPrefix());
                    if (usePrestige) {
                        // The prestige is looked up for each message line, and only when prestiges
                        // are in use.
                        message = message.replace("{CURRENT_PRESTIGE}", users.getPrestige(user).getName());
                    }

                    Chat.sendMessage(sender, message);
                }
            }
            for (String message : MessagesManager.getInstance().getConfig().getStringList("topranking.footer")) {
                Chat.sendMessage(sender, message);
            }
        }

        return true;
    }
}
