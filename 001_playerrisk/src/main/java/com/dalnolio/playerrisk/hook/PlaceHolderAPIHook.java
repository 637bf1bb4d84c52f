/*
 * Exposes a player's risk level to PlaceholderAPI under the prisk identifier, answering requests
 * from the PlayerRiskManager given at construction.
 */
package com.dalnolio.playerrisk.hook;

import com.dalnolio.playerrisk.api.PlayerRiskManager;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

public class PlaceHolderAPIHook extends PlaceholderExpansion {
    private final PlayerRiskManager playerRiskManager;

    public PlaceHolderAPIHook(PlayerRiskManager playerRiskManager) {
        this.playerRiskManager = playerRiskManager;
    }

    @Override
    public String getIdentifier() {
        return "prisk";
    }

    @Override
    public String getAuthor() {
        return "examplestudio";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        // The match is exact and case-sensitive, so only the params text level is answered.
        if (params.equals("level")) {
            // Risk is looked up by player name rather than UUID; a request with no player gets 0.
            int level = player == null ? 0 : playerRiskManager.getPlayerRiskLevel(player.getName());
            return String.valueOf(level);
        }
        // Any other params gets the same 0 text as a request with no player.
        return "0";
    }

}
