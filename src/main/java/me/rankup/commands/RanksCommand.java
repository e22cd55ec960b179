/*
 * Handles /ranks: after the permission check it sends the header lines, then for each rank id in
 * ascending order sends every ranks.list line with the position, name and prefix filled in, then
 * the footer lines.
 */
package me.rankup.commands;

import java.util.List;

import me.rankup.RankUP;
import me.rankup.managers.MessagesManager;
import me.rankup.ranks.Rank;
import me.rankup.utils.Chat;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Lists ranks, top rank first, using the header, list and footer message templates.
 */
public class RanksCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (cmd.getName().equalsIgnoreCase("ranks")) {
            if (!sender.hasPermission("xrankup.command.ranks")) {
                for (String s : MessagesManager.getInstance().getConfig().getStringList("no-permission")) {

                    Chat.sendMessage(sender, s);

                    return true;
                }
                return true;
            }
            for (String message : MessagesManager.getInstance().getConfig().getStringList("ranks.header")) {
                Chat.sendMessage(sender, message);
            }
            // Ids come back as text sorted by number, so with master 1, expert 2 and novice 3 the
            // list reads master, expert, novice.
            List<String> identities = RankUP.getInstance().getRankManager().getRankingIdentity();
            for (int i = 0; i < identities.size(); i++) {
                // The text id is turned back into a number for the lookup by identifier.
                Rank rank = RankUP.getInstance().getRankManager().getRank(Integer.valueOf(identities.get(i)));
                for (String message : MessagesManager.getInstance().getConfig().getStringList("ranks.list")) {
                    // Positions count from 1, so index 0 is shown as 1.
                    message = message.replace("{POSITION_RANK}", String.valueOf(i + 1));
                    message = message.replace("{CURRENT_RANK}", rank.getName());
                    message = message.replace("{CURRENT_RANK_PREFIX}", rank.getPrefix());

                    Chat.sendMessage(sender, message);
                }
            }
            for (String message : MessagesManager.getInstance().getConfig().getStringList("ranks.footer")) {
                Chat.sendMessage(sender, message);
            }
        }

        // Returning true keeps Bukkit from printing usage text.
        return true;
    }
}
