/*
 * Main plugin class. On enable it builds the settings, messages and storage managers and looks up
 * Vault's permission, economy and chat services. It then creates the requirement, user, rank and
 * prestige managers and wires the command executors and event listeners. The static instance is
 * how other classes reach these managers and Vault services, so it can only be used after onEnable
 * has run.
 */
package me.rankup;

import java.util.HashMap;

import me.rankup.api.TestAPI;
import me.rankup.commands.DerankCommand;
import me.rankup.commands.EvolutionRankUPCommand;
import me.rankup.commands.PrestigeCommand;
import me.rankup.commands.PrestigesCommand;
import me.rankup.commands.RankUPCommand;
import me.rankup.commands.RanksCommand;
import me.rankup.commands.TopRankingCommand;
import me.rankup.commands.UserInfoCommand;
import me.rankup.listeners.UserPermissionsChangeListener;
import me.rankup.managers.MessagesManager;
import me.rankup.managers.SettingsManager;
import me.rankup.managers.StorageManager;
import me.rankup.prestiges.Prestige;
import me.rankup.prestiges.PrestigeManager;
import me.rankup.ranks.Rank;
import me.rankup.ranks.RankManager;
import me.rankup.requirements.RequirementManager;
import me.rankup.users.UserListener;
import me.rankup.users.UserManager;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class RankUP extends JavaPlugin{

    /**
     * Set as the first step of onEnable and null until then, so getInstance returns null before
     * the plugin is enabled.
     */
    public static RankUP instance;
    public UserManager userManager;
    public RankManager rankManager;
    public PrestigeManager prestigeManager;
    public RequirementManager requirementManager;

    public Permission permissions;
    private Economy economy;
    private Chat chat;

    /**
     * Public mutable maps shared with other classes, each starting empty; a string key holds at
     * most one Rank here and one Prestige in the map below.
     */
    public HashMap<String, Rank> confirmRankUP = new HashMap<String, Rank>();
    public HashMap<String, Prestige> confirmPrestigeUP = new HashMap<String, Prestige>();

    @Override
    public void onEnable(){
        instance = this;

        // These three are built before the Vault check, so they exist even when the plugin then
        // disables itself.
        new SettingsManager();
        new MessagesManager();
        new StorageManager();
        new TestAPI();

        // The plugin stops only when both lookups fail; if either economy or permissions is found,
        // enabling goes on. Because of the &&, setupPermissions is skipped when setupEconomy
        // succeeds, which is why both run again below.
        if(!setupEconomy() && !setupPermissions()) {

            getServer().getPluginManager().disablePlugin(this);
            Bukkit.getConsoleSender().sendMessage("RankUP plugin required Vault's plugin to make it work!");

            return;
        }
        // These second calls set the fields whatever the check above decided. Their results and
        // the result of setupChat are ignored, so a service that is not registered leaves its
        // field null.
        setupPermissions();
        setupEconomy();
        setupChat();

        // Managers are built only after the Vault fields are set, requirements first and prestiges
        // last.
        this.requirementManager = new RequirementManager();
        this.userManager = new UserManager();
        this.rankManager = new RankManager();
        this.prestigeManager = new PrestigeManager();

        getCommand("rankup").setExecutor(new RankUPCommand());
        getCommand("derank").setExecutor(new DerankCommand());
        getCommand("ranks").setExecutor(new RanksCommand());
        getCommand("topranking").setExecutor(new TopRankingCommand());
        getCommand("evolutionrankup").setExecutor(new EvolutionRankUPCommand());
        getCommand("userinfo").setExecutor(new UserInfoCommand());

        // The prestige and prestiges commands get executors only when
        // settings.prestiges.usePrestige is true in the settings config.
        if(SettingsManager.getInstance().getConfig().getBoolean("settings.prestiges.usePrestige")){
            getCommand("prestige").setExecutor(new PrestigeCommand());
            getCommand("prestiges").setExecutor(new PrestigesCommand());
        }

        getInstance().getServer().getPluginManager().registerEvents(new UserPermissionsChangeListener(), getInstance());
        getInstance().getServer().getPluginManager().registerEvents(new UserListener(), getInstance());

    }

    @Override
    public void onDisable(){

    }

    /**
     * Returns the name of the first entry in the rank manager's list, so list order decides the
     * default; getDefaultPrestige does the same for prestiges.
     */
    public String getDefaultRank(){
        return getRankManager().getRanks().get(0).getName();
    }

    public String getDefaultPrestige(){
        return getPrestigeManager().getPrestiges().get(0).getName();
    }

    /**
     * Returns true only when a Permission service is registered and its provider is non-null; with
     * no registration the field is left as it was.
     */
    private boolean setupPermissions() {
        RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);

        if(rsp == null){

            return false;
        }
        this.permissions = rsp.getProvider();
        return permissions != null;
    }

    /**
     * Unlike the other two lookups, this one first requires a plugin named Vault to be loaded, and
     * returns false without touching the field otherwise.
     */
    private boolean setupEconomy(){
        if(getServer().getPluginManager().getPlugin("Vault") == null){
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);

        if(rsp == null){

            return false;
        }
        this.economy = rsp.getProvider();

        return economy != null;
    }

    /**
     * onEnable discards this result, so when no Chat service is registered the field stays null
     * and getChat returns null.
     */
    private boolean setupChat(){
        RegisteredServiceProvider<Chat> rsp = getServer().getServicesManager().getRegistration(Chat.class);

        if(rsp == null){

            return false;
        }
        this.chat = rsp.getProvider();

        return chat != null;
    }

    public static RankUP getInstance(){
        return instance;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public RankManager getRankManager() {
        return rankManager;
    }

    public PrestigeManager getPrestigeManager() {
        return prestigeManager;
    }

    public RequirementManager getRequirementManager() {
        return requirementManager;
    }

    public Permission getPermissions() {
        return permissions;
    }

    public Economy getEconomy() {
        return economy;
    }

    public Chat getChat() {
        return chat;
    }
}
