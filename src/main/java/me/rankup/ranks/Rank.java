/*
 * Reads a rank's name, id, prefix, permission, inheritance and command lists once from its
 * configuration, turns its requirement lines into Requirement objects, and keeps the configuration
 * so that message lists are read when asked for.
 */
package me.rankup.ranks;

import java.util.List;
import java.util.Set;

import me.rankup.RankUP;
import me.rankup.requirements.DeductibleRequirement;
import me.rankup.requirements.Requirement;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * One rank loaded from ranks/<name>.yml; id 1 is the top rank.
 */
public class Rank {

	private String name;
	private Integer identifier;
	private String prefix;
	private List<String> permissions;
	private List<String> commands;
	private List<String> inheritances;
	private Set<Requirement> requirements;

	private FileConfiguration config;

	public Rank(FileConfiguration config) {
		this.config = config;
		this.name = config.getString("rank.name");
		// A file without rank.id gets 0 from getInt.
		this.identifier = config.getInt("rank.id");
		this.prefix = config.getString("rank.prefix");
		this.permissions = config.getStringList("rank.permissions");
		this.inheritances = config.getStringList("rank.inheritances");
		this.commands = config.getStringList("rank.upgraded-commands");
		// The requirement manager must already exist when ranks are built, since each rank parses
		// its requirement lines here.
		this.requirements = RankUP.getInstance().getRequirementManager().getRequirements(config.getStringList("rank.requirements"));
	}

	/**
	 * Every requirement must pass, so an empty set passes.
	 */
	public boolean hasRequirement(Player player) {
		return requirements.stream().allMatch(requirement -> requirement.check(player));
	}

	/**
	 * Only deductible requirements take anything, so a money line is withdrawn while a playtime
	 * line is left as it is.
	 */
	public void applyRequirements(Player player) {
		for (Requirement requirement : requirements) {
			if (requirement instanceof DeductibleRequirement deductible)
				deductible.apply(player);
		}
	}

	public String getName() {
		return name;
	}

	public Integer getIdentifier() {
		return identifier;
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

	/**
	 * Message lists are read from the kept configuration on each call, not stored as fields.
	 */
	public List<String> getRequirementMessages() {
		return config.getStringList("messages.requirements");
	}

	public List<String> getConfirmationMessages() {
		return config.getStringList("messages.rankup.confirmation");
	}

	public List<String> getRankUPMessages() {
		return config.getStringList("messages.rankup.apply");
	}

}
