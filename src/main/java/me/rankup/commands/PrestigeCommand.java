/*
 * Runs the prestige command. With no argument the sender prestiges up through the user manager.
 * With a player name, an admin triggers the prestige manager's prestige-up for that stored user
 * and sees the text it returns.
 */
package me.rankup.commands;

import me.rankup.RankUP;
import me.rankup.managers.MessagesManager;
import me.rankup.users.UserFile;
import me.rankup.utils.Chat;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PrestigeCommand implements CommandExecutor{

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if(cmd.getName().equalsIgnoreCase("prestige")){
            if(args.length < 1){
                // This path casts the sender to Player and runs before the admin check, so it
                // needs a player sender but no permission.
                RankUP.getInstance().getUserManager().prestigeUP((Player) sender);

                return true;
            }
            // As with other commands, the loop returns after sending the first no-permission line.
            if(!sender.hasPermission("xrankup.admin")){
                for(String s: MessagesManager.getInstance().getConfig().getStringList("no-permission")){

                    Chat.sendMessage(sender, s);

                    return true;
                }
                return true;
            }
            // If no user file exists for the name, each not-valid-user line is sent with {PLAYER}
            // set to the given argument.
            UserFile user = UserFile.load(args[0]);
            if(!user.exists()){
                for(String s: MessagesManager.getInstance().getConfig().getStringList("not-valid-user")){

                    s = s.replace("{PLAYER}", args[0]);
                    Chat.sendMessage(sender, s);
                }
                return true;
            }
            // The string returned by sendPrestigeUP is what the sender is shown.
            Chat.sendMessage(sender, RankUP.getInstance().getPrestigeManager().sendPrestigeUP(user.getUser()));
        }

        return true;
    }
}
