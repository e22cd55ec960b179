package me.rankup.requirements;

import org.bukkit.entity.Player;

/**
 * A requirement that takes what it checks from the player once the rank-up is confirmed.
 */
public interface DeductibleRequirement extends Requirement {

    void apply(Player player);
}
