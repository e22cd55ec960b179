// Stand-in for the Vault API, which no registry here serves: only the members that the plug-in calls.
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public abstract class Permission {

    public abstract boolean playerAdd(Player player, String permission);

    public abstract boolean playerRemove(Player player, String permission);
}
