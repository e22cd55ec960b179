/*
 * Loads messages.yml and keeps the newest instance for static access; getInstance is null before
 * construction.
 */
package me.rankup.managers;

public class MessagesManager extends ConfigManager {

    private static MessagesManager instance;

    public MessagesManager() {
        super("messages.yml");
        instance = this;
    }

    public static MessagesManager getInstance() {
        return instance;
    }
}
