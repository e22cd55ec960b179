package me.rankup.managers;

import java.io.File;

import me.rankup.RankUP;
import me.rankup.utils.FileUtils;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * One configuration file in the data folder, written from the jar when it is missing.
 */
public abstract class ConfigManager {

    private final File file;
    private FileConfiguration config;

    protected ConfigManager(String name) {
        this.file = new File(RankUP.getInstance().getDataFolder(), name);

        if (!file.exists()) {
            RankUP.getInstance().saveResource(name, false);
        }
        update();
    }

    public FileConfiguration getConfig() {
        return config;
    }

    /**
     * Re-reads the file from disk, for the reload command.
     */
    public void update() {
        this.config = FileUtils.getInstance().load(file);
    }
}
