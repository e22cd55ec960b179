/*
 * Stores each player's rank, prestige and time data in a per-player file under the plugin's Users
 * folder, loading it through UserFile on each call instead of keeping it in memory. The rank and
 * prestige setters save the file and then fire a UserPermissionsChangeEvent if the player is
 * online. rankUP and prestigeUP build a numerically sorted list of ids, locate the player's
 * current entry and, if requirements pass, store the next rank or prestige in the plugin's
 * confirmation maps and send confirmation messages, without changing the stored value. derank
 * steps the player one rank down and writes it straight away through setRank.
 */
package me.rankup.users;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import me.rankup.RankUP;
import me.rankup.events.UserPermissionsChangeEvent;
import me.rankup.managers.MessagesManager;
import me.rankup.prestiges.Prestige;
import me.rankup.ranks.Rank;
import me.rankup.utils.Chat;
import me.rankup.utils.FileUtils;
import me.rankup.utils.TimeManager;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class UserManager {

    /**
     * Starts empty and is exposed by getFiles, whereas getUserFiles rescans the Users folder on
     * each call.
     */
    private List<UserFile> userfiles;

    public UserManager() {
        // Creating the Users folder up front gives the per-player files a place to live and lets
        // getUserFiles list it.
        File file = new File(RankUP.getInstance().getDataFolder(), "Users");

        if (!file.exists()) {
            file.mkdirs();
        }

        userfiles = new ArrayList<>();
    }

    public boolean accountExists(String player) {
        // Answers from a fresh UserFile load keyed by name rather than from any list held here.
        UserFile user = UserFile.load(player);
        return user.exists;
    }

    public void putAccount(UUID uuid, String playername, String rank, String prestige) {
        UserFile userfile = UserFile.load(playername);

        if (!userfile.exists()) {
        	userfile.make();
        	userfile.unload();
        }

        // The UUID is kept only as stored data; every lookup in this class goes by name.
        userfile.getConfig().set("Information.ID", uuid.toString());
        userfile.getConfig().set("Information.Name", playername);

        //Time information
        userfile.getConfig().set("Information.playTime", System.currentTimeMillis());
        // Both timestamps start equal; getPlayTime later refreshes playTime to now and subtracts
        // firstTime, e.g. an account created at 1,000 and queried at 61,000 reports 60,000 ms.
        userfile.getConfig().set("Information.firstTime", System.currentTimeMillis());

        //Ranks information
        userfile.getConfig().set("Information.Ranks.currentRank", rank);
        // A fresh account records its starting rank as both current and previous.
        userfile.getConfig().set("Information.Ranks.previousRank", rank);

        //Prestiges information
        userfile.getConfig().set("Information.Prestiges.currentPrestige", prestige);
        // UserListener passes null here when prestiges are disabled.
        userfile.getConfig().set("Information.Prestiges.previousPrestige", prestige);
        
        userfile.unload();
        System.out.println("Successfully created information of " + playername);
    }

    public Rank getRank(String playername) {
        UserFile userfile = UserFile.load(playername);

        if (!userfile.exists()) {
        	System.out.println(playername + " user file does not exist.");
        	return null;
        }
        // The stored value is a rank name resolved through RankManager; UserListener resets the
        // rank to the default when this method returns null.
        String rank = userfile.getConfig().getString("Information.Ranks.currentRank");
        return RankUP.getInstance().getRankManager().getRank(rank);
    }

    /**
     * oldrank and newrank are rank names, stored as previous and current together with a
     * lastUpdate timestamp in milliseconds that getLastUpdateRank formats.
     */
    public void setRank(String playername, String oldrank, String newrank) {
        UserFile userfile = UserFile.load(playername);

        if (!userfile.exists()) {
        	System.out.println(playername + " user file does not exist.");
        }

        RankUP.getInstance().getRankManager().update();

        userfile.getConfig().set("Information.Ranks.currentRank", newrank);
        userfile.getConfig().set("Information.Ranks.previousRank", oldrank);
        userfile.getConfig().set("Information.Ranks.lastUpdate", System.currentTimeMillis());

        userfile.save();
        
        // Bukkit.getPlayer returns null for offline players, so their change is only saved;
        // UserListener fires the event on their next join.
        Player player = Bukkit.getPlayer(playername);
        if (player != null) {
        	updatePermissions(player);
        }
    }

    public Prestige getPrestige(String playername) {
        UserFile userfile = UserFile.load(playername);

        if (!userfile.exists()) {
        	System.out.println(playername + " user file does not exist.");
        	return null;
        }

        String prestige = userfile.getConfig().getString("Information.Prestiges.currentPrestige");
        // Resolves the stored prestige name through PrestigeManager, the same way getRank does for
        // ranks.
        return RankUP.getInstance().getPrestigeManager().getPrestige(prestige);
    }

    public void setPrestige(String playername, String oldprestige, String newprestige) {
        UserFile userfile = UserFile.load(playername);

        if (!userfile.exists()) {
        	System.out.println(playername + " user file does not exist.");
        }

        RankUP.getInstance().getRankManager().update();

        // Mirrors setRank under the Prestiges section, with its own lastUpdate key.
        userfile.getConfig().set("Information.Prestiges.currentPrestige", newprestige);
        userfile.getConfig().set("Information.Prestiges.previousPrestige", oldprestige);
        userfile.getConfig().set("Information.Prestiges.lastUpdate", System.currentTimeMillis());

        userfile.save();
        
        Player player = Bukkit.getPlayer(playername);
        if (player != null) {
        	updatePermissions(player);
        }
    }

    public Long getLongUpdateRank(String playername) {
        UserFile userfile = UserFile.load(playername);

        if (!userfile.exists()) {
        	System.out.println(playername + " user file does not exist.");
        }

        // putAccount does not write lastUpdate, so for an account never changed since creation
        // FileConfiguration.getLong returns its default of 0.
        return userfile.getConfig().getLong("Information.Ranks.lastUpdate");
    }

    public String getLastUpdateRank(String playername) {
        UserFile userfile = UserFile.load(playername);

        if (!userfile.exists()) {
        	System.out.println(playername + " user file does not exist.");
        }

        // Same timestamp as getLongUpdateRank, formatted for display by TimeManager.
        return TimeManager.getLongToTime(userfile.getConfig().getLong("Information.Ranks.lastUpdate"));
    }

    public Long getCurrentPlayTime(String playername) {
        UserFile userfile = UserFile.load(playername);

        if (!userfile.exists()) {
        	System.out.println(playername + " user file does not exist.");
        }

        // playTime holds the moment of the last refresh, not a duration; getPlayTime turns it into
        // one.
        return userfile.getConfig().getLong("Information.playTime");
    }

    public void updatePlayTime(String playername) {
        UserFile userfile = UserFile.load(playername);

        if (!userfile.exists()) {
        	System.out.println(playername + " user file does not exist.");
        }

        userfile.getConfig().set("Information.playTime", System.currentTimeMillis());
        userfile.save();
    }

    public Long getPlayTime(String playername) {
        UserFile userfile = UserFile.load(playername);

        if (!userfile.exists()) {
        	System.out.println(playername + " user file does not exist.");
        }

        // Refreshing first makes playTime equal to now, so the difference is the time since
        // firstTime; each call therefore also saves the file.
        updatePlayTime(playername);
        return getCurrentPlayTime(playername) - getFirstTime(playername);
    }

    public Long getFirstTime(String playername) {
        UserFile userfile = UserFile.load(playername);

        if (!userfile.exists()) {
        	System.out.println(playername + " user file does not exist.");
        }

        return userfile.getConfig().getLong("Information.firstTime");
    }

    public void updatePermissions(Player player) {
        // Shared by both setters so every stored rank or prestige change for an online player ends
        // in the same event.
        RankUP.getInstance().getServer().getPluginManager().callEvent(new UserPermissionsChangeEvent(player));
    }

    public void prestigeUP(final Player player) {

        // Prestige ids are held as strings but sorted numerically ascending, so the next prestige
        // sits at i + 1 and the last entry is the highest, e.g. ids 3, 1, 2 become "1", "2", "3".
        List<String> list = new LinkedList<>();

        for (Prestige prestige : RankUP.getInstance().getPrestigeManager().getPrestiges()) {
            list.add(String.valueOf(prestige.getIdentity()));
            // Sorting after each add leaves the same ascending order as a single sort after the
            // loop.
            Collections.sort(list, Comparator.comparingInt(Integer::parseInt));
        }

        // Compares the player's rank id with the rank named by the first entry of
        // getRankingIdentity; since lower ids are higher ranks, a larger id means that rank is not
        // reached yet, so only the reachMaxRankFirst messages are sent.
        if (getRank(player.getName()).getIdentifier() > RankUP.getInstance().getRankManager().getRank(
                Integer.valueOf(RankUP.getInstance().getRankManager().getRankingIdentity().get(0))).getIdentifier()) {

            for (String s : MessagesManager.getInstance().getConfig().getStringList("prestigeUP.reachMaxRankFirst")) {
                s = s.replace("{MAX_RANK}", RankUP.getInstance().getRankManager().getRank(
                        Integer.valueOf(RankUP.getInstance().getRankManager().getRankingIdentity().get(0))).getName());

                Chat.sendMessage(player, s);
            }
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            String s = list.get(i);

            // Only the entry matching the player's current prestige acts; a player whose prestige
            // id is not in the list gets no message.
            if (s.equals(String.valueOf(getPrestige(player.getName()).getIdentity()))) {

                // Being at the last, largest id means no higher prestige exists.
                if ((i + 1) == list.size()) {

                    for (String m : MessagesManager.getInstance().getConfig().getStringList("prestigeUP.hasHighestPrestige")) {
                        m = m.replace("{CURRENT_PRESTIGE}", getPrestige(player.getName()).getName());

                        Chat.sendMessage(player, m);
                    }
                } else {
                    String next = list.get(i + 1);
                    final Prestige newPrestige = RankUP.getInstance().getPrestigeManager().getPrestige(Integer.valueOf(next));

                    // Failing requirements sends the prestige's own messages with {PLAYTIME}
                    // filled from getPlayTime, which also refreshes the stored playTime.
                    if (!newPrestige.hasRequirement(player)) {
                        for (String m : newPrestige.getRequirementMessages()) {
                            m = m.replace("{PLAYTIME}", TimeManager.getLongToTime(getPlayTime(player.getName())));
                            Chat.sendMessage(player, m);
                        }
                        return;
                    }

                    // Only records the pending prestige under the player's name; the user file is
                    // not changed here.
                    RankUP.getInstance().confirmPrestigeUP.put(player.getName(), newPrestige);

                    for (String message : newPrestige.getConfirmationMessages()) {
                        Chat.sendMessage(player, message);
                    }
                }
            }
        }
    }

    /**
     * Ranks are sorted by id with index 0 as the highest rank, so the next rank up sits at i - 1.
     */
    public void rankUP(final Player player) {

        // Same ascending numeric ordering as prestigeUP, e.g. ids 5, 2, 9 become 2, 5, 9, and a
        // player at 5 is offered rank 2.
        List<String> list = new LinkedList<>();

        for (Rank ranks : RankUP.getInstance().getRankManager().getRanks()) {
            list.add(String.valueOf(ranks.getIdentifier()));
            Collections.sort(list, Comparator.comparingInt(Integer::parseInt));
        }

        for (int i = 0; i < list.size(); i++) {
            String s = list.get(i);

            if (s.equals(String.valueOf(getRank(player.getName()).getIdentifier()))) {

                // The smallest id has no rank above it, so only the checkHighestRank messages go
                // out, with player name, rank name and prefix filled in.
                if (i == 0) {

                    for (String message : MessagesManager.getInstance().getConfig().getStringList("rankUP.checkHighestRank")) {
                        message = message.replace("{PLAYER}", player.getName());
                        message = message.replace("{CURRENT_RANK}", getRank(player.getName()).getName());
                        message = message.replace("{CURRENT_RANK_PREFIX}", getRank(player.getName()).getPrefix());

                        Chat.sendMessage(player, message);
                    }

                } else {
                    String next = list.get(i - 1);
                    final Rank newRank = RankUP.getInstance().getRankManager().getRank(Integer.valueOf(next));

                    // Either the requirement messages or a pending confirmation is sent, never
                    // both.
                    if (!newRank.hasRequirement(player)) {
                        for (String message : newRank.getRequirementMessages()) {
                            message = message.replace("{PLAYTIME}", TimeManager.getLongToTime(getPlayTime(player.getName())));

                            Chat.sendMessage(player, message);
                        }
                    } else {
                        // The pending rank is stored by player name in confirmRankUP; the user
                        // file is not changed here.
                        RankUP.getInstance().confirmRankUP.put(player.getName(), newRank);
                        for (String message : newRank.getConfirmationMessages()) {
                            Chat.sendMessage(player, message);
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves the player to the next larger id at i + 1, one rank lower, applying it at once through
     * setRank with no requirement check or confirmation.
     */
    public void derank(Player player){
        List<String> list = new LinkedList<>();

        for(Rank ranks : RankUP.getInstance().getRankManager().getRanks()){
            list.add(String.valueOf(ranks.getIdentifier()));
            Collections.sort(list, Comparator.comparingInt(Integer::parseInt));
        }

        Rank userRank = getRank(player.getName());

        // A missing file or an unknown stored rank name ends the call without a message.
        if(userRank == null){
            return;
        }

        for(int i = 0; i < list.size(); i++){
            String identity = list.get(i);

            if(identity.equals(String.valueOf(userRank.getIdentifier()))){
                // The largest id is the lowest rank, so there is nothing below it.
                if((i + 1) == list.size()){
					Chat.sendMessage(player, "&cYou are currently at the lowest rank.");
				}else{
                    String next = list.get(i + 1);
                    // Reads the same rank as userRank again; only its name is used, as the
                    // previous value.
                    Rank oldRank = RankUP.getInstance().getUserManager().getRank(player.getName());
                    Rank newRank = RankUP.getInstance().getRankManager().getRank(Integer.valueOf(next));

                    // setRank stores both names, saves, and fires the permissions event if Bukkit
                    // finds the player online.
                    setRank(player.getName(), oldRank.getName(), newRank.getName());
					Chat.sendMessage(player, "&fYou got demoted to " + newRank.getName());
                }
            }
        }
    }

    public List<UserFile> getFiles() {
        return this.userfiles;
    }

    /**
     * Builds a new list on each call by scanning Users for names ending in yml, reading each
     * file's Information.Name and loading the UserFile by that name; the result is not kept in
     * userfiles.
     */
    public List<UserFile> getUserFiles() {
        List<UserFile> users = new ArrayList<>();
        File folder = new File(RankUP.getInstance().getDataFolder(), "Users");
        // Depends on the Users folder the constructor creates, because File.listFiles returns null
        // when the folder is absent.
        for(File file : folder.listFiles()) {
        	if(file.getName().endsWith("yml")) {
        		FileConfiguration config = FileUtils.getInstance().load(file);
        		String name = config.getString("Information.Name");
        		users.add(UserFile.load(name));
        	}
        }
        return users;
    }

    public UserFile getUser(String user) {
       // Case-insensitive linear search over a fresh folder scan, so each lookup reads every user
       // file; returns null when no name matches.
       for(UserFile userFile : getUserFiles()) {
    	   if(userFile.getUser().equalsIgnoreCase(user)) {
    		   return userFile;
    	   }
       }
       return null;
    }
}
