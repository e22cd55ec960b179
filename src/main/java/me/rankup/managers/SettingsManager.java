/*
 * Loads settings.yml and keeps the newest instance for static access; getInstance is null before
 * construction.
 */
package me.rankup.managers;

public class SettingsManager extends ConfigManager {

    private static SettingsManager instance;

    public SettingsManager() {
        super("settings.yml");
        instance = this;
    }

    public static SettingsManager getInstance() {
        return instance;
    }
}
