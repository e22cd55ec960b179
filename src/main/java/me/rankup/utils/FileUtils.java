/*
 * A single shared loader that reads a file into a YAML configuration through Bukkit's
 * YamlConfiguration.
 */
package me.rankup.utils;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class FileUtils {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final FileUtils instance = new FileUtils();

    public static FileUtils getInstance() {
        return instance;
    }

    /**
     * A missing file gives an empty configuration.
     */
    public FileConfiguration load(File file) {
        return YamlConfiguration.loadConfiguration(file);
    }
}
