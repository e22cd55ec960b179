/*
 * A single rank-up condition that answers true when a player meets it.
 */
package me.rankup.requirements;

import org.bukkit.entity.Player;

public interface Requirement {

    boolean check(Player player);
}
