/*
 * Wraps one player's YAML file: the private constructor reads it at once, exists tracks whether it
 * is on disk, and make, save and unload write it back.
 */
package me.rankup.users;

import java.io.File;
import java.io.IOException;

import me.rankup.RankUP;
import me.rankup.utils.FileUtils;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * One player's file, Users/<name>.yml in the data folder, read from disk when it is loaded.
 */
public class UserFile {

    /**
     * Becomes true after make or a successful save, and is refreshed from disk by preload.
     */
    public boolean exists;
    private final String user;
    private final File file;
    private FileConfiguration config;

    private UserFile(String user) {
        this.user = user;
        this.file = new File(RankUP.getInstance().getDataFolder(), "Users/" + user + ".yml");
        preload();
    }

    public static UserFile load(String user) {
        return new UserFile(user);
    }

    public boolean exists() {
        return exists;
    }

    public void make() {
        try {
            // exists turns true even if the file was already there, since createNewFile just
            // returns false then.
            file.createNewFile();
            exists = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void save() {
        try {
            config.save(file);
            exists = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the configuration, as save does.
     */
    public void unload() {
        save();
    }

    /**
     * Re-reads the file from disk.
     */
    public void preload() {
        exists = file.exists();
        // Reloading replaces the configuration, so changes not yet saved are dropped.
        config = FileUtils.getInstance().load(file);
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public String getUser() {
        return user;
    }
}
