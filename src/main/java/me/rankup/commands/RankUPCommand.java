package me.rankup.commands;

import me.rankup.RankUP;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Asks the sender to confirm a rank-up to the next rank.
 */
public class RankUPCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (cmd.getName().equalsIgnoreCase("rankup")) {
            // The sender is cast to Player, so this needs a player sender.
            RankUP.getInstance().getUserManager().rankUP((Player) sender);
        }

        return true;
    }
}
