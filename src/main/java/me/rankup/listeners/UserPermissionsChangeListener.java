/*
 * Drives rank-up and prestige-up confirmations and what follows a change. Pending choices live in
 * RankUP's confirmRankUP and confirmPrestigeUP maps, keyed by player name. A chat reply of yes
 * schedules the change on the main server thread and fires RankChangeEvent or PrestigeChangeEvent.
 * Any other reply, or any command while a rank-up is pending, drops the entry and sends cancel
 * lines. Those events make onRankChange and onPrestigeChange run the new tier's console commands,
 * while onUserPermissionsChange rebuilds a player's permissions and records what it granted in
 * storage.yml so the next rebuild can strip them.
 */
package me.rankup.listeners;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.rankup.RankUP;
import me.rankup.events.PrestigeChangeEvent;
import me.rankup.events.RankChangeEvent;
import me.rankup.events.UserPermissionsChangeEvent;
import me.rankup.managers.MessagesManager;
import me.rankup.managers.SettingsManager;
import me.rankup.prestiges.Prestige;
import me.rankup.ranks.Rank;
import me.rankup.utils.Chat;
import me.rankup.utils.FileUtils;
import me.rankup.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class UserPermissionsChangeListener implements Listener {

    /**
     * While a rank-up confirmation is pending under the player's name, any command drops that
     * confirmation and sends the cancel messages.
     */
    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        if(RankUP.getInstance().confirmRankUP.containsKey(player.getName())) {
            Rank oldRank = RankUP.getInstance().getUserManager().getRank(player.getName());
            Rank newRank = RankUP.getInstance().confirmRankUP.get(player.getName());

            // The pending entry was read before this removal because newRank comes only from the
            // map, and the cancel lines need both ranks' names and prefixes.
            RankUP.getInstance().confirmRankUP.remove(player.getName());

            // Cancel lines come from the messages config. Current rank means the rank still stored
            // for the player, since nothing has changed yet.
            List<String> cancelled = MessagesManager.getInstance().getConfig().getStringList("rankUP.confirmationRankUP.cancel");
            for (String message : cancelled) {
                message = message.replace("{PLAYER}", player.getName());
                message = message.replace("{CURRENT_RANK}", oldRank.getName());
                message = message.replace("{CURRENT_RANK_PREFIX}", oldRank.getPrefix());
                message = message.replace("{NEW_RANK}", newRank.getName());
                message = message.replace("{NEW_RANK_PREFIX}", newRank.getPrefix());

                Chat.sendMessage(player, message);
                event.setCancelled(true);
            }
        }
    }

    /*
    Listener for confirming a ranks
     */
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        // The chat format has the plugin placeholders filled on every message, whether or not a
        // confirmation is pending. The rank prefix is colour-formatted through Utils.format, and
        // {CURRENT_PRESTIGE_PREFIX} is filled only when prestiges are enabled, so otherwise it
        // stays in the format as written.
        String placeholder = event.getFormat();
        placeholder = placeholder.replace("{CURRENT_RANK_PREFIX}", Utils.format(RankUP.getInstance().getUserManager().getRank(player.getName()).getPrefix()));
        placeholder = placeholder.replace("{PLAYER}", player.getName());
        if(SettingsManager.getInstance().getConfig().getBoolean("settings.prestiges.usePrestige")) {
            placeholder = placeholder.replace("{CURRENT_PRESTIGE_PREFIX}", Utils.format(RankUP.getInstance().getUserManager().getPrestige(player.getName()).getPrefix()));
        }
        event.setFormat(placeholder);

        if(RankUP.getInstance().confirmRankUP.containsKey(player.getName())) {
            // The reply to a pending rank-up is kept out of public chat: the event is cancelled
            // before the message is examined.
            event.setCancelled(true);
            Rank oldRank = RankUP.getInstance().getUserManager().getRank(player.getName());
            Rank newRank = RankUP.getInstance().confirmRankUP.get(player.getName());

            // Matching ignores case, so YES or Yes also confirm.
            if(event.getMessage().equalsIgnoreCase("yes")) {
                // The new rank's rank-up lines go out at once, before the change itself runs later
                // on the scheduler.
                List<String> confirm = newRank.getRankUPMessages();
                for (String message : confirm) {
                    Chat.sendMessage(player, message);
                }
                RankUP.getInstance().confirmRankUP.remove(player.getName());

                // AsyncPlayerChatEvent can run off the main thread, so the rank write, the
                // deduction of deductible requirements and the RankChangeEvent are handed to a
                // sync task that runs on the main server thread on a later tick.
                Bukkit.getScheduler().scheduleSyncDelayedTask(RankUP.getInstance(), () -> {
                    RankUP.getInstance().getUserManager().setRank(player.getName(), oldRank.getName(), newRank.getName());
                    newRank.applyRequirements(player);
                    RankUP.getInstance().getServer().getPluginManager().callEvent(new RankChangeEvent(player, oldRank, newRank));
                });

            } else if(event.getMessage().equalsIgnoreCase("no")) {
                // This branch and the final else do the same thing, so any reply other than yes
                // cancels the pending rank-up, and the reply itself is never shown in chat.
                RankUP.getInstance().confirmRankUP.remove(player.getName());
                event.setCancelled(true);

                List<String> cancelled = MessagesManager.getInstance().getConfig().getStringList("rankUP.confirmationRankUP.cancel");
                for (String message : cancelled) {
                    message = message.replace("{PLAYER}", player.getName());
                    message = message.replace("{CURRENT_RANK}", oldRank.getName());
                    message = message.replace("{CURRENT_RANK_PREFIX}", oldRank.getPrefix());
                    message = message.replace("{NEW_RANK}", newRank.getName());
                    message = message.replace("{NEW_RANK_PREFIX}", newRank.getPrefix());

                    Chat.sendMessage(player, message);
                }
            } else {
                RankUP.getInstance().confirmRankUP.remove(player.getName());
                event.setCancelled(true);

                List<String> cancelled = MessagesManager.getInstance().getConfig().getStringList("rankUP.confirmationRankUP.cancel");
                for (String message : cancelled) {
                    message = message.replace("{PLAYER}", player.getName());
                    message = message.replace("{CURRENT_RANK}", oldRank.getName());
                    message = message.replace("{CURRENT_RANK_PREFIX}", oldRank.getPrefix());
                    message = message.replace("{NEW_RANK}", newRank.getName());
                    message = message.replace("{NEW_RANK_PREFIX}", newRank.getPrefix());

                    Chat.sendMessage(player, message);
                }
            }

        }

        /*
        Listener for confirming a prestige
         */
        if(RankUP.getInstance().confirmPrestigeUP.containsKey(player.getName())) {
            // This check runs after the rank confirmation above and apart from it, so if a player
            // has both kinds pending, one chat reply answers both.
            event.setCancelled(true);
            Prestige oldPrestige = RankUP.getInstance().getUserManager().getPrestige(player.getName());
            Prestige newPrestige = RankUP.getInstance().confirmPrestigeUP.get(player.getName());
            Rank oldRank = RankUP.getInstance().getUserManager().getRank(player.getName());
            // The rank the player is set to on prestiging is the one whose id is the last entry of
            // the rank manager's ranking identity list, parsed as an integer.
            Rank newRank = RankUP.getInstance().getRankManager().getRank(
                    Integer.valueOf(RankUP.getInstance().getRankManager().getRankingIdentity().get(RankUP.getInstance().getRankManager().getRankingIdentity().size() - 1)));

            if(event.getMessage().equalsIgnoreCase("yes")) {
                List<String> message = newPrestige.getPrestigeUPMessages();
                for(String m : message) {
                    Chat.sendMessage(player, m);
                }
                // Removing the entry right away means a second reply sent before the task runs is
                // no longer seen as a pending prestige-up.
                RankUP.getInstance().confirmPrestigeUP.remove(player.getName());

                // Prestige and then rank are written on the main thread, and only the prestige's
                // deductible requirements are applied. Only PrestigeChangeEvent is fired, so
                // onRankChange's commands do not run for the rank set here.
                Bukkit.getScheduler().scheduleSyncDelayedTask(RankUP.getInstance(), () -> {
                    RankUP.getInstance().getUserManager().setPrestige(player.getName(), oldPrestige.getName(), newPrestige.getName());
                    RankUP.getInstance().getUserManager().setRank(player.getName(), oldRank.getName(), newRank.getName());
                    newPrestige.applyRequirements(player);

                    RankUP.getInstance().getServer().getPluginManager().callEvent(new PrestigeChangeEvent(player, oldPrestige, newPrestige));
                });

            } else if(event.getMessage().equalsIgnoreCase("no")) {
                // As with ranks, no and any other reply both drop the pending prestige-up; the
                // cancel lines use prestige placeholders instead of rank ones.
                RankUP.getInstance().confirmPrestigeUP.remove(player.getName());

                for (String message : MessagesManager.getInstance().getConfig().getStringList("prestigeUP.confirmationPrestigeUP.cancel")) {
                    message = message.replace("{PLAYER}", player.getName());
                    message = message.replace("{CURRENT_PRESTIGE}", oldPrestige.getName());
                    message = message.replace("{CURRENT_PRESTIGE_PREFIX}", oldPrestige.getPrefix());
                    message = message.replace("{NEW_PRESTIGE}", newPrestige.getName());
                    message = message.replace("{NEW_PRESTIGE_PREFIX}", newPrestige.getPrefix());

                    Chat.sendMessage(player, message);
                }
            } else {
                RankUP.getInstance().confirmPrestigeUP.remove(player.getName());

                for (String message : MessagesManager.getInstance().getConfig().getStringList("prestigeUP.confirmationPrestigeUP.cancel")) {
                    message = message.replace("{PLAYER}", player.getName());
                    message = message.replace("{CURRENT_PRESTIGE}", oldPrestige.getName());
                    message = message.replace("{CURRENT_PRESTIGE_PREFIX}", oldPrestige.getPrefix());
                    message = message.replace("{NEW_PRESTIGE}", newPrestige.getName());
                    message = message.replace("{NEW_PRESTIGE_PREFIX}", newPrestige.getPrefix());

                    Chat.sendMessage(player, message);
                }
            }
        }
    }

    @EventHandler
    public void onRankChange(RankChangeEvent e) {
        // Each of the new rank's commands is dispatched as the console after {PLAYER} and
        // {RANK_PREFIX} are replaced; the prefix goes in unformatted, not through Utils.format.
        // When fired from the task in onChat, these commands run on the main thread.
        Rank newRank = e.getNewRank();
        Player user = e.getUser();

        for(String s : newRank.getCommands()) {
            s = s.replace("{PLAYER}", user.getName());
            s = s.replace("{RANK_PREFIX}", newRank.getPrefix());
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), s);
        }
    }

    @EventHandler
    public void onPrestigeChange(PrestigeChangeEvent e) {
        Prestige newPrestige = e.getNewPrestige();
        Player user = e.getUser();

        // Each command runs as the console, with {PLAYER} and {PRESTIGE_PREFIX} filled in from the
        // new prestige.
        for(String s : newPrestige.getCommands()) {
            s = s.replace("{PLAYER}", user.getName());
            s = s.replace("{PRESTIGE_PREFIX}", newPrestige.getPrefix());
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), s);
        }
    }

    /**
     * Rebuilds the player's permissions in three steps: collect what they should hold, strip every
     * permission any rank or prestige defines plus the recorded list, then grant the collected set
     * and record it. The strip must come before the grant, because the new rank's own permissions
     * are among those stripped.
     */
    @EventHandler
    public void onUserPermissionsChange(UserPermissionsChangeEvent e) throws IOException {
        Player player = e.getUser();
        player.addAttachment(RankUP.getInstance());
        List<String> permissions = new ArrayList<>();
        // Prestige permissions, own first and then inherited, are collected only when prestiges
        // are enabled, while rank permissions are always collected. The list keeps duplicates,
        // such as a permission found in both a rank and one it inherits, and each copy is granted
        // and recorded.
        if(SettingsManager.getInstance().getConfig().getBoolean("settings.prestiges.usePrestige")) {
            for(String s : RankUP.getInstance().getUserManager().getPrestige(player.getName()).getPermissions()) {
                permissions.add(s);
            }
            //Prestige Inheritances
            Prestige userPrestige = RankUP.getInstance().getUserManager().getPrestige(player.getName());
            if(!userPrestige.getInheritances().isEmpty()) {
                for(String group : userPrestige.getInheritances()) {
                    // Inherited names resolve through PrestigeManager.getPrestige, which ignores
                    // case. An unknown name only warns the player and the rest are still
                    // processed, and inheritance goes one level: an inherited prestige's own
                    // inheritances are not followed.
                    Prestige inheritancePrestige = RankUP.getInstance().getPrestigeManager().getPrestige(group);
                    if(inheritancePrestige != null) {
                        for(String perm : inheritancePrestige.getPermissions()) {
                            permissions.add(perm);
                        }
                    } else {
                        Chat.sendMessage(player, "&cFailed to register your group subs permissions.");
                    }
                }
            }
        }
        for(String s : RankUP.getInstance().getUserManager().getRank(player.getName()).getPermissions()) {
            permissions.add(s);
        }
        //Rank Inheritances
        Rank userRank = RankUP.getInstance().getUserManager().getRank(player.getName());
        if(!userRank.getInheritances().isEmpty()) {
            for(String group : userRank.getInheritances()) {
                // Rank inheritances work like the prestige ones above: one level deep, with the
                // same warning for an unknown group.
                Rank inheritanceRank = RankUP.getInstance().getRankManager().getRank(group);
                if(inheritanceRank != null) {
                    for(String perm : inheritanceRank.getPermissions()) {
                        permissions.add(perm);
                    }
                }
                else {
                    Chat.sendMessage(player, "&cFailed to register your group subs permissions.");
                }
            }
        }
        // storage.yml holds a single permissions-registered list, not one per player, and the end
        // of this method overwrites it with what this player was granted.
        File file = new File(RankUP.getInstance().getDataFolder(), "storage.yml");
        FileConfiguration config = FileUtils.getInstance().load(file);
        //Remove all permissions of any other ranks and prestiges from players permissions
        for(Prestige prestige : RankUP.getInstance().getPrestigeManager().getPrestiges()) {
            for(String perm : prestige.getPermissions()) {
                RankUP.getInstance().getPermissions().playerRemove(player, perm);
            }
            for(String perm : config.getStringList("permissions-registered")) {
                RankUP.getInstance().getPermissions().playerRemove(player, perm);
            }
        }

        for(Rank rank : RankUP.getInstance().getRankManager().getRanks()) {
            for(String perm : rank.getPermissions()) {
                RankUP.getInstance().getPermissions().playerRemove(player, perm);
            }
            for(String perm : config.getStringList("permissions-registered")) {
                RankUP.getInstance().getPermissions().playerRemove(player, perm);
            }
        }

        // add ends up equal to permissions, duplicates included, and is the list written to
        // storage.yml.
        List<String> add = new ArrayList<>();
        //Add the players permissions
        for(String s : permissions) {
            add.add(s);
            RankUP.getInstance().getPermissions().playerAdd(player, s);
        }

        //Register all permissions the player gets to a storage file
        config.set("permissions-registered", add);
        // A failed save is printed and swallowed, so the permissions already granted stay in place
        // while the file keeps its earlier list.
        try {
            config.save(file);
        } catch (Exception ev) {
            ev.printStackTrace();
        }
    }

}
