// Stand-in for the Bukkit API: a player, online or not.
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
