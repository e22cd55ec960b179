/*
 * Holds one prestige tier: its id, prefix, permissions, commands, inherited group names, child
 * ranks and requirements, plus the config file behind the message getters. Requirement names are
 * resolved through RankUP's requirement manager at construction. hasRequirement checks them,
 * applyRequirements deducts the deductible ones, and the comparison methods order prestiges by id.
 */
package me.rankup.prestiges;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.rankup.RankUP;
import me.rankup.ranks.Rank;
import me.rankup.requirements.DeductibleRequirement;
import me.rankup.requirements.Requirement;
import me.rankup.utils.FileUtils;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class Prestige {

	private String name;
	private Integer identity;
	private String prefix;
	private List<String> permissions;
	private List<String> commands;
	private List<String> inheritances;
	private List<Rank> childranks;
	private List<String> requirementList;

	/**
	 * Stays an empty set with the six-argument constructor, so hasRequirement then returns true
	 * and applyRequirements does nothing.
	 */
	private Set<Requirement> requirements = new HashSet<>();

	private File file;
	private FileConfiguration config;

	public Prestige(String name, int identity, String prefix, List<String> permissions, List<String> commands,
			List<String> inheritances, List<Rank> childranks, List<String> requirementList) {
		this.name = name;
		this.identity = identity;
		this.prefix = prefix;
		this.permissions = permissions;
		this.commands = commands;
		this.inheritances = inheritances;
		this.childranks = childranks;
		this.requirementList = requirementList;
		this.requirements = RankUP.getInstance().getRequirementManager().getRequirements(requirementList);
		// The message getters read prestiges/<name>.yml, chosen by the prestige's name, not by
		// whichever file the values were parsed from.
		this.file = new File(RankUP.getInstance().getDataFolder(), "prestiges/" + this.name + ".yml");
		this.config = FileUtils.getInstance().load(file);
	}

	/**
	 * Leaves childranks and requirementList null, so getChildRanks returns null for prestiges
	 * built this way.
	 */
	public Prestige(String name, int identity, String prefix, List<String> permissions, List<String> commands,
			List<String> inheritances) {
		this.name = name;
		this.identity = identity;
		this.prefix = prefix;
		this.permissions = permissions;
		this.commands = commands;
		this.inheritances = inheritances;
		this.file = new File(RankUP.getInstance().getDataFolder(), "prestiges/" + this.name + ".yml");
		this.config = FileUtils.getInstance().load(file);
	}

	/**
	 * Every requirement must pass; the first failing check ends the scan with false, and an empty
	 * set gives true.
	 */
	public boolean hasRequirement(Player player) {
		for (Requirement requirement : requirements) {
			if (!requirement.check(player)) {
				return false;
			}
		}
		return true;
	}

	public void applyRequirements(Player player) {
		for (Requirement requirement : requirements) {
			// Only deductible requirements take something from the player; the rest are checked by
			// hasRequirement but never applied.
			if (requirement instanceof DeductibleRequirement)
				((DeductibleRequirement) requirement).apply(player);
		}
	}

	public String getName() {
		return name;
	}

	public Integer getIdentity() {
		return identity;
	}

	public String getPrefix() {
		return prefix;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public List<String> getCommands() {
		return commands;
	}

	public List<String> getInheritances() {
		return inheritances;
	}

	public List<Rank> getChildRanks() {
		return childranks;
	}

	public File getFile() {
		return file;
	}

	public FileConfiguration getConfig() {
		return config;
	}

	/**
	 * Returns the first child rank whose name or identifier equals the argument exactly, case
	 * included, or null if none does.
	 */
	public Rank getRank(String name) {
		for (Rank rank : this.getChildRanks()) {
			if (rank.getName().equals(name)) {
				return rank;
			} else if (rank.getIdentifier().equals(name))
				return rank;
		}
		return null;
	}

	/**
	 * Comparison is by id only: with ids 2 and 3, 3.isHigher(2) and 2.isLower(3) hold, and
	 * isHigherOrEquals also holds for equal ids.
	 */
	public boolean isHigherOrEquals(Prestige prestige) {
		if (this.getIdentity() >= prestige.getIdentity()) {

			return true;
		} else
			return false;
	}

	public boolean isHigher(Prestige prestige) {
		if (this.getIdentity() > prestige.getIdentity()) {
			return true;
		} else
			return false;
	}

	public boolean isLower(Prestige prestige) {
		if (this.getIdentity() < prestige.getIdentity()) {
			return true;
		} else
			return false;
	}

	public List<String> getRequirementMessages() {
		return getConfig().getStringList("messages.requirements");
	}

	/**
	 * Prestige messages are stored under the messages.rankup keys of the prestige's own file.
	 */
	public List<String> getPrestigeUPMessages() {
		return getConfig().getStringList("messages.rankup.apply");
	}

	public List<String> getConfirmationMessages() {
		return getConfig().getStringList("messages.rankup.confirmation");
	}

}
