/*
 * Lists every configured prestige to senders with the prestiges permission. Output is header
 * lines, then the prestiges.list template once per prestige in ascending numeric identity order,
 * then footer lines. getPrestiges only builds the lines, and onCommand sends them one by one.
 */
package me.rankup.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.rankup.RankUP;
import me.rankup.managers.MessagesManager;
import me.rankup.prestiges.Prestige;
import me.rankup.utils.Chat;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class PrestigesCommand implements CommandExecutor{

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if(cmd.getName().equalsIgnoreCase("prestiges")) {
            // Only the first no-permission line reaches the sender, since the loop returns on its
            // first pass.
            if (!sender.hasPermission("xrankup.command.prestiges")) {
                for (String s : MessagesManager.getInstance().getConfig().getStringList("no-permission")) {

                    Chat.sendMessage(sender, s);

                    return true;
                }
                return true;
            }
            for(String s: getPrestiges()){

                Chat.sendMessage(sender, s);
            }
        }

        return true;
    }

    /**
     * Identities are kept as strings so that each sorted entry can be matched back to its prestige
     * by string equality.
     */
    public List<String> getPrestiges(){
        List<String> identities = new ArrayList<>();
        List<String> lines = new ArrayList<>();

        for(Prestige prestige: RankUP.getInstance().getPrestigeManager().getPrestiges()){
            identities.add(String.valueOf(prestige.getIdentity()));
            // Identities are sorted as numbers, so 1, 10 and 2 come out as "1", "2", "10".
            Collections.sort(identities, Comparator.comparingInt(Integer::parseInt));
        }
        if(!MessagesManager.getInstance().getConfig().getStringList("prestiges.header").isEmpty()){
            for(String message: MessagesManager.getInstance().getConfig().getStringList("prestiges.header")) {
                lines.add(message);
            }
        }

        // For each sorted identity every prestige is scanned. With duplicate identities, say two
        // prestiges with identity 5, each of the two entries matches both, so the template is
        // added four times.
        for(int i=0; i< identities.size(); i++){
            String s = identities.get(i);
            for(Prestige prestige: RankUP.getInstance().getPrestigeManager().getPrestiges()) {
                if (s.equals(String.valueOf(prestige.getIdentity()))) {
                    // The prestige is fetched again by number from the manager rather than taken
                    // from the loop variable, so duplicates all render whichever prestige
                    // getPrestige returns.
                    Prestige p = RankUP.getInstance().getPrestigeManager().getPrestige(Integer.valueOf(s));
                    for (String message : MessagesManager.getInstance().getConfig().getStringList("prestiges.list")) {

                        // The position is 1-based and follows the sorted order, so "10" gets
                        // position 3 in the example above.
                        message = message.replace("{POSITION_PRESTIGE}", String.valueOf(i + 1));
                        // Name and prefix always come from the same prestige p, once for each
                        // template line.
                        message = message.replace("{CURRENT_PRESTIGE}", p.getName());
                        message = message.replace("{CURRENT_PRESTIGE_PREFIX}", p.getPrefix());

                        lines.add(message);
                    }
                }
            }
        }
        // Header and footer are copied as-is; no placeholders are replaced in them.
        if(!MessagesManager.getInstance().getConfig().getStringList("prestiges.footer").isEmpty()){
            for(String message: MessagesManager.getInstance().getConfig().getStringList("prestiges.footer")) {
                lines.add(message);
            }
        }

        return lines;
    }
}
