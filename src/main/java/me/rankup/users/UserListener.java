/*
 * Runs on each player join: creates a user account with the default rank, plus the default
 * prestige when prestiges are enabled, if none exists yet. It then resets a rank or prestige that
 * cannot be resolved back to the default, or otherwise fires a UserPermissionsChangeEvent so
 * listeners reapply the player's permissions. All storage goes through the plugin's UserManager.
 */
package me.rankup.users;

import me.rankup.RankUP;
import me.rankup.events.UserPermissionsChangeEvent;
import me.rankup.managers.SettingsManager;
import me.rankup.prestiges.Prestige;
import me.rankup.ranks.Rank;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class UserListener implements Listener {

	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		// With prestiges off none is loaded, so none is given or repaired.
		boolean usePrestige = SettingsManager.getInstance().getConfig().getBoolean("settings.prestiges.usePrestige");

		// Accounts are looked up by player name; the UUID is only written into a newly created
		// account.
		if (!RankUP.getInstance().getUserManager().accountExists(player.getName())) {
			RankUP.getInstance().getUserManager().putAccount(player.getUniqueId(), player.getName(),
					RankUP.getInstance().getDefaultRank(), usePrestige ? RankUP.getInstance().getDefaultPrestige() : null);
		}

		Rank r = RankUP.getInstance().getUserManager().getRank(player.getName());
		if (r == null) {
			// The default is passed as both old and new rank, and setRank fires the permissions
			// event itself for an online player, so this branch needs no separate event.
			RankUP.getInstance().getUserManager().setRank(player.getName(), RankUP.getInstance().getDefaultRank(),
					RankUP.getInstance().getDefaultRank());
		} else {
			RankUP.getInstance().getServer().getPluginManager().callEvent(new UserPermissionsChangeEvent(player));
		}

		if (usePrestige) {
			Prestige p = RankUP.getInstance().getUserManager().getPrestige(player.getName());
			if (p == null) {
				RankUP.getInstance().getUserManager().setPrestige(player.getName(), RankUP.getInstance().getDefaultPrestige(),
						RankUP.getInstance().getDefaultPrestige());
			} else {
				// When prestiges are on and both rank and prestige resolve, the permissions event
				// fires twice during one join.
				RankUP.getInstance().getServer().getPluginManager().callEvent(new UserPermissionsChangeEvent(player));
			}
		}
	}
}
