// Stand-in for the Vault plug-in, which no registry here serves: it registers a permission provider and an
// in-memory economy, as Vault does with the plug-ins it bridges; with no chat plug-in here, no chat provider.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class VaultPlugin extends JavaPlugin {

    private final Map<UUID, Double> balances = new HashMap<>();
    private final Map<UUID, PermissionAttachment> attachments = new HashMap<>();

    @Override
    public void onEnable() {
        ServicesManager services = getServer().getServicesManager();
        services.register(Permission.class, new Permission() {
            @Override
            public boolean playerAdd(Player player, String permission) {
                attachment(player).setPermission(permission, true);
                return true;
            }

            @Override
            public boolean playerRemove(Player player, String permission) {
                attachment(player).unsetPermission(permission);
                return true;
            }
        }, this, ServicePriority.Normal);
        services.register(Economy.class, new Economy() {
            @Override
            public boolean has(OfflinePlayer player, double amount) {
                return getBalance(player) >= amount;
            }

            @Override
            public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
                // This stub never checks funds before a withdrawal, so a balance can go below
                // zero, and an unknown player starts from zero. Only has compares the amount with
                // the balance, so callers that need a refusal must call has first.
                return new EconomyResponse(amount, balances.merge(player.getUniqueId(), -amount, Double::sum));
            }

            @Override
            public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
                return new EconomyResponse(amount, balances.merge(player.getUniqueId(), amount, Double::sum));
            }

            @Override
            public double getBalance(OfflinePlayer player) {
                return balances.getOrDefault(player.getUniqueId(), 0.0);
            }
        }, this, ServicePriority.Normal);
    }

    private PermissionAttachment attachment(Player player) {
        return attachments.computeIfAbsent(player.getUniqueId(), id -> player.addAttachment(this));
    }
}
