/*
 * Turns rank requirement lines of the form kind:amount into Requirement objects backed by the
 * economy or by the user manager's playtime.
 */
package me.rankup.requirements;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.rankup.RankUP;

import org.bukkit.entity.Player;

public class RequirementManager {

    /**
     * Reads lines such as money:100, which is checked and then withdrawn, and playtime:30, in
     * minutes since the player's first join.
     */
    public Set<Requirement> getRequirements(List<String> lines) {
        // Each requirement is a new object, so two identical lines give two entries.
        Set<Requirement> requirements = new HashSet<>();

        for (String line : lines) {
            String[] parts = line.split(":");
            // A line without a colon, or with an amount that is not a number, throws here.
            double amount = Double.parseDouble(parts[1].trim());

            if (parts[0].trim().equalsIgnoreCase("money")) {
                requirements.add(new DeductibleRequirement() {
                    @Override
                    public boolean check(Player player) {
                        return RankUP.getInstance().getEconomy().has(player, amount);
                    }

                    @Override
                    public void apply(Player player) {
                        RankUP.getInstance().getEconomy().withdrawPlayer(player, amount);
                    }
                });
            } else if (parts[0].trim().equalsIgnoreCase("playtime")) {
                // Minutes become milliseconds: playtime:30 needs a playtime of at least 1800000.
                requirements.add(player -> RankUP.getInstance().getUserManager().getPlayTime(player.getName()) >= amount * 60000);
            } else {
                // An unknown kind is only printed, so for example level:5 yields an empty set.
                System.out.println("Unknown requirement: " + line);
            }
        }
        return requirements;
    }
}
