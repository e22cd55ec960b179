/*
 * Loads every prestige from the prestiges data folder into one list sorted by id, and finds
 * prestiges by name or id. The constructor and update share the same load. When prestiges are
 * disabled in settings, no files are read; a missing folder gets two bundled defaults, and each
 * yml file becomes a Prestige whose child ranks are all ranks from the rank manager, which must
 * already exist. sendPrestigeUP moves a player to the next id and returns one message for them.
 */
package me.rankup.prestiges;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import me.rankup.RankUP;
import me.rankup.managers.MessagesManager;
import me.rankup.managers.SettingsManager;
import me.rankup.ranks.Rank;
import me.rankup.utils.FileUtils;

import org.bukkit.configuration.file.FileConfiguration;

public class PrestigeManager {
	/**
	 * Public and mutable, and getPrestiges returns this same list object.
	 */
	public List<Prestige> prestiges;

	public PrestigeManager() {

		prestiges = new ArrayList<>();
		//check if prestige is turned on in settings if not no prestiges will be registered
		if (!SettingsManager.getInstance().getConfig().getBoolean("settings.prestiges.usePrestige")) {
			return;
		}
		//load prestige config files
		File folder = new File(RankUP.getInstance().getDataFolder(), "prestiges");
		// Defaults are written only when the folder is absent; an existing folder is left as it
		// is, even if empty.
		if(!folder.exists()) {
			RankUP.getInstance().saveResource("prestiges/one.yml", true);
			RankUP.getInstance().saveResource("prestiges/two.yml", true);
		}
		for (File file : folder.listFiles()) {
			// Files come in whatever order listFiles gives, which is why the list is sorted after
			// loading.
			if (file.getName().endsWith("yml")) {
				FileConfiguration config = FileUtils.getInstance().load(file);
				final String name = config.getString("prestige.name");
				final int identity = config.getInt("prestige.id");
				final String prefix = config.getString("prestige.prefix");
				final List<String> permissions = config.getStringList("prestige.permissions");
				final List<String> inheritances = config.getStringList("prestige.inheritances");
				final List<String> commands = config.getStringList("prestige.upgraded-commands");
				// Every prestige is given all ranks as child ranks, taken from the rank manager at
				// load time.
				final List<Rank> childranks = RankUP.getInstance().getRankManager().getRanks();
				final List<String> requirements = config.getStringList("prestige.requirements");
				Prestige prestige = new Prestige(name, identity, prefix, permissions, commands, inheritances, childranks,
						requirements);
				this.prestiges.add(prestige);
			}
		}
		// RankUP.getDefaultPrestige gives new players the first prestige, so the lowest id comes first.
		this.prestiges.sort(Comparator.comparing(Prestige::getIdentity));
	}

	/**
	 * When prestiges are disabled this returns before clearing, so prestiges loaded earlier stay
	 * in the list.
	 */
	public void update() {
		if (!SettingsManager.getInstance().getConfig().getBoolean("settings.prestiges.usePrestige")) {
			return;
		}
		this.prestiges.clear();
		File folder = new File(RankUP.getInstance().getDataFolder(), "prestiges");
		if(!folder.exists()) {
			RankUP.getInstance().saveResource("prestiges/one.yml", true);
			RankUP.getInstance().saveResource("prestiges/two.yml", true);
		}
		for (File file : folder.listFiles()) {
			if (file.getName().endsWith("yml")) {
				FileConfiguration config = FileUtils.getInstance().load(file);
				final String name = config.getString("prestige.name");
				final int identity = config.getInt("prestige.id");
				final String prefix = config.getString("prestige.prefix");
				final List<String> permissions = config.getStringList("prestige.permissions");
				final List<String> inheritances = config.getStringList("prestige.inheritances");
				final List<String> commands = config.getStringList("prestige.upgraded-commands");
				final List<Rank> childranks = RankUP.getInstance().getRankManager().getRanks();
				final List<String> requirements = config.getStringList("prestige.requirements");
				Prestige prestige = new Prestige(name, identity, prefix, permissions, commands, inheritances, childranks,
						requirements);
				this.prestiges.add(prestige);
			}
		}
		// RankUP.getDefaultPrestige gives new players the first prestige, so the lowest id comes first.
		this.prestiges.sort(Comparator.comparing(Prestige::getIdentity));
	}
	// gets the list of prestiges in config
	public List<Prestige> getPrestiges() {
		return this.prestiges;
	}
	// gets the prestige based on prestiges name
	public Prestige getPrestige(String name) {
		for (Prestige prestige : this.prestiges) {
			if (prestige.getName().toLowerCase().equals(name.toLowerCase())) {
				return prestige;
			}
		}
		return null;
	}
	//gets a prestige from a prestige identification number set in the prestiges config file
	public Prestige getPrestige(Integer identity) {
		for (Prestige prestige : this.prestiges) {
			if (prestige.getIdentity().equals(identity)) {
				return prestige;
			}
		}
		return null;
	}
	
	//sends prestige up
	public String sendPrestigeUP(String player) {
		// Ids are kept as strings but sorted numerically, so 9 comes before 10, where plain string
		// order would put 10 first. Re-sorting inside the loop still leaves the list ascending
		// once the loop ends.
		List<String> list = new LinkedList<>();
		for (Prestige prestige : RankUP.getInstance().getPrestigeManager().getPrestiges()) {
			list.add(String.valueOf(prestige.getIdentity()));
			Collections.sort(list, Comparator.comparingInt(Integer::parseInt));
		}

		for (int i = 0; i < list.size(); i++) {
			String s = list.get(i);
			if (s.equals(String.valueOf(RankUP.getInstance().getUserManager().getPrestige(player).getIdentity()))) {
				// At the highest id, the first hasHighestPrestige line is returned with
				// {CURRENT_PRESTIGE} filled; if that list is empty, the scan continues and ends at
				// the fallback.
				if (i + 1 == list.size()) {
					for (String m : MessagesManager.getInstance().getConfig()
							.getStringList("prestigeUP.hasHighestPrestige")) {
						m = m.replace("{CURRENT_PRESTIGE}",
								RankUP.getInstance().getUserManager().getPrestige(player).getName());
						return m;
					}
				} else {
					// Example: ids 1, 2, 3 with the player at 2 give i = 1 and next = 3. The
					// player's prestige is written as prestige 3 at once, and the first
					// confirmation line of prestige 3 is returned.
					String next = list.get(i + 1);
					Prestige oldPrestige = RankUP.getInstance().getUserManager().getPrestige(player);
					Prestige newPrestige = RankUP.getInstance().getPrestigeManager().getPrestige(Integer.valueOf(next));
					RankUP.getInstance().getUserManager().setPrestige(player, oldPrestige.getName(),
							newPrestige.getName());

					// Only the first confirmation line is returned; if there are none, the scan
					// stops and ends at the fallback.
					for (String message : newPrestige.getConfirmationMessages()) {
						return message;
					}
					break;
				}
			}
		}

		// Also reached when the player's current prestige id is not in the list.
		return "[PrestigeUP] &cSomething gone wrong";
	}
}
