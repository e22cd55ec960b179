/*
 * Shows the userinfo.list message lines about a player. Senders with the userinfo permission see
 * their own data, while naming another user also needs the admin permission and a matching user
 * file. sendUserInfo fills each template line with the name, play time, rank and, when prestiges
 * are enabled, the prestige.
 */
package me.rankup.commands;

import me.rankup.RankUP;
import me.rankup.managers.MessagesManager;
import me.rankup.managers.SettingsManager;
import me.rankup.users.UserFile;
import me.rankup.utils.Chat;
import me.rankup.utils.TimeManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class UserInfoCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (cmd.getName().equalsIgnoreCase("userinfo")) {
            if (!sender.hasPermission("xrankup.command.userinfo")) {
                for (String s : MessagesManager.getInstance().getConfig().getStringList("no-permission")) {

                    Chat.sendMessage(sender, s);

                    return true;
                }
                return true;
            }
            if (args.length < 1) {
                // The sender's own name is used directly, without checking that a user file exists
                // for it.
                sendUserInfo(sender, sender.getName());

                return true;
            }
            // Viewing someone else needs both permissions: the userinfo check above and admin
            // here.
            if (!sender.hasPermission("xrankup.admin")) {
                for (String s : MessagesManager.getInstance().getConfig().getStringList("no-permission")) {

                    Chat.sendMessage(sender, s);

                    return true;
                }
                return true;
            }
            // If no user file exists for the given name, each not-valid-user line is sent with
            // {PLAYER} replaced by that name.
            UserFile user = UserFile.load(args[0]);
            if (!user.exists()) {
                for (String s : MessagesManager.getInstance().getConfig().getStringList("not-valid-user")) {

                    s = s.replace("{PLAYER}", args[0]);
                    Chat.sendMessage(sender, s);
                }
                return true;
            }
            sendUserInfo(sender, user.getUser());
        }

        return true;
    }

    public void sendUserInfo(CommandSender sender, String user){
        // Each template line triggers fresh lookups of play time, rank and prestige through the
        // user manager.
        for (String s : MessagesManager.getInstance().getConfig().getStringList("userinfo.list")) {

            s = s.replace("{PLAYER}", user);
            // Play time is read as a long from the user manager and turned into display text by
            // TimeManager.getLongToTime.
            s = s.replace("{PLAYTIME}", TimeManager.getLongToTime(RankUP.getInstance().getUserManager().getPlayTime(user)));
            s = s.replace("{CURRENT_RANK}", RankUP.getInstance().getUserManager().getRank(user).getName());
            // With prestiges disabled, {CURRENT_PRESTIGE} stays in the line as literal text.
            if(SettingsManager.getInstance().getConfig().getBoolean("settings.prestiges.usePrestige")){

                s = s.replace("{CURRENT_PRESTIGE}", RankUP.getInstance().getUserManager().getPrestige(user).getName());
            }

            Chat.sendMessage(sender, s);
        }
    }
}
