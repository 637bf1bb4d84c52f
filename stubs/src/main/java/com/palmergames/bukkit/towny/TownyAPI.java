// Stand-in for Towny: its API and the part of Towny that claims town blocks of 16x16 and tells when a
// player's spot moves from one town (or the wild) to another.
package com.palmergames.bukkit.towny;

import com.palmergames.bukkit.towny.event.PlayerEnterTownEvent;
import com.palmergames.bukkit.towny.event.PlayerLeaveTownEvent;
import com.palmergames.bukkit.towny.object.Town;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class TownyAPI {
    private static TownyAPI instance;
    private final Server server = Bukkit.getServer();
    private final Map<String, Town> towns = new HashMap<>();
    private final Map<List<Integer>, Town> claims = new HashMap<>();

    /** Towny starts anew with each server. */
    public static TownyAPI getInstance() {
        if (instance == null || instance.server != Bukkit.getServer()) instance = new TownyAPI();
        return instance;
    }

    /** The town that has claimed that spot, null in the wild. */
    public Town getTown(Location location) {
        return claims.get(townBlock(location.x(), location.z()));
    }

    /** Town townName, made on first use, claims the town block that holds block x,z. */
    public void claim(String townName, int x, int z) {
        claims.put(townBlock(x, z), towns.computeIfAbsent(townName, name -> new Town()));
    }

    /** The player walks to that spot; leaving a town and entering one fire in that order. */
    public void move(Player player, Location to) {
        Town from = getTown(player.getLocation());
        Town town = getTown(to);
        player.teleport(to);
        if (from == town) return;
        PluginManager pluginManager = Bukkit.getPluginManager();
        if (from != null) pluginManager.callEvent(new PlayerLeaveTownEvent(player));
        if (town != null) pluginManager.callEvent(new PlayerEnterTownEvent(player));
    }

    private static List<Integer> townBlock(int x, int z) {
        return List.of(Math.floorDiv(x, 16), Math.floorDiv(z, 16));
    }
}
