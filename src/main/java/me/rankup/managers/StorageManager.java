/*
 * Loads storage.yml and keeps the newest instance for static access; getInstance is null before
 * construction.
 */
package me.rankup.managers;

public class StorageManager extends ConfigManager {

    private static StorageManager instance;

    public StorageManager() {
        super("storage.yml");
        instance = this;
    }

    public static StorageManager getInstance() {
        return instance;
    }
}
