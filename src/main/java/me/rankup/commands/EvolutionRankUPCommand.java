/*
 * Handles the admin-only evolutionrankup command. Its reload subcommand reloads the messages,
 * settings and storage configs, every user file, the ranks and the prestiges, then refreshes
 * online players' permissions. Its version subcommand reports the plugin version.
 */
package me.rankup.commands;

import me.rankup.RankUP;
import me.rankup.managers.MessagesManager;
import me.rankup.managers.SettingsManager;
import me.rankup.managers.StorageManager;
import me.rankup.users.UserFile;
import me.rankup.utils.Chat;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class EvolutionRankUPCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if(cmd.getName().equalsIgnoreCase("evolutionrankup")){
            // Only the first no-permission line is sent, because the loop returns on its first
            // pass; an empty list sends nothing.
            if(!sender.hasPermission("xrankup.admin")){
                for(String s: MessagesManager.getInstance().getConfig().getStringList("no-permission")){

                    Chat.sendMessage(sender, s);

                    return true;
                }
                return true;
            }
            // With no argument the sender only gets a usage hint.
            if(args.length < 1){
                Chat.sendMessage(sender, "&c(!) &7Please use a correct format /evolutionrankup reload/version");

                return true;
            }
            // Extra arguments after reload or version make the command do nothing, and an unknown
            // first argument also returns without a message.
            if(args[0].equalsIgnoreCase("reload")){
                if(args.length == 1){
                    try {
                        // Reload order is messages, settings and storage first, then each known
                        // user file is preloaded and loaded again by its user name, then ranks and
                        // prestiges, and online players' permissions last.
                        MessagesManager.getInstance().update();
                        SettingsManager.getInstance().update();
                        StorageManager.getInstance().update();
                        for(UserFile userFile: RankUP.getInstance().getUserManager().getUserFiles()){
                            userFile.preload();
                            UserFile.load(userFile.getUser());
                        }
                        RankUP.getInstance().getRankManager().update();
                        RankUP.getInstance().getPrestigeManager().update();

                        for(Player player: Bukkit.getOnlinePlayers()){
                            RankUP.getInstance().getUserManager().updatePermissions(player);
                        }
                        Chat.sendMessage(sender, "&7[&3RankUP] &7Successfully reloaded the configurations");
                    }catch (Exception e){
                        Chat.sendMessage(sender,"&c(!) &cAn Error: " + e.getMessage());
                    }
                    return true;
                }else{
                    return true;
                }
            }
            if(args[0].equalsIgnoreCase("version")){
                if(args.length == 1){
                    Chat.sendMessage(sender, "&7[&3RankUP] &7Currently running version: &c"+RankUP.getInstance().getDescription().getVersion());

                    return true;
                }else {
                    return true;
                }
            }
        }

        // Always true, so Bukkit never prints the command's usage text.
        return true;
    }
}
