/*
 * Reads the integer values "level-max" and "increase-interval" from the given section once, at
 * construction. The interval is used as seconds between risk increases, and levelMax/5 is the cap
 * for each biome.
 */
package com.dalnolio.playerrisk.api;

import org.bukkit.configuration.ConfigurationSection;

public class PlayerRiskSettings {
    private final int levelMax;
    private final int increaseInterval;
    public PlayerRiskSettings(ConfigurationSection config) {
        this.levelMax = config.getInt("level-max");
        this.increaseInterval = config.getInt("increase-interval");
    }

    public int getIncreaseInterval() {
        return increaseInterval;
    }

    public int getLevelMax() {
        return levelMax;
    }
}
