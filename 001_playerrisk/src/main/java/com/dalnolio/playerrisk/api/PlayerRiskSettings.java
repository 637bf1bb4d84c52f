/*
 * Holds two config values: the seconds between risk increases and the risk ceiling. One
 * constructor reads an already loaded "settings" section; the other writes config.yml from the jar
 * if it is absent and reads it fresh from disk.
 */
package com.dalnolio.playerrisk.api;

import java.io.File;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class PlayerRiskSettings {
    private final int increaseInterval;
    private final int levelMax;




    public PlayerRiskSettings(ConfigurationSection config) {
        // Keys are relative to the section passed in, and a missing key reads as 0.
        this.levelMax = config.getInt("level-max");
        this.increaseInterval = config.getInt("increase-interval");

    }




    public PlayerRiskSettings(Plugin plugin) {
        // Passing false keeps an edited config.yml, and loading from the file instead of getConfig
        // picks up edits made since startup.
        plugin.saveResource("config.yml", false );
        File file = new File(plugin.getDataFolder(), "config.yml");
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        this.increaseInterval = config.getInt("settings.increase-interval");
        this.levelMax = config.getInt("settings.level-max");

    }

    public int getIncreaseInterval() {
        return increaseInterval;
    }

    public int getLevelMax() {
        return levelMax;
    }
}
