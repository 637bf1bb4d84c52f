/*
 * Adds a PlaceholderAPI expansion under the identifier "prisk". It answers the "level" placeholder
 * with the player's total risk from PlayerRiskManager, as text.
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
        return "riskdev";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        // Any other parameter returns null, which PlaceholderAPI treats as an unhandled
        // placeholder.
        if (params.equals("level")) {
            // Untracked players, and a request with no player, report 0 rather than an empty value.
            int playerRiskLevel = player == null ? 0 : playerRiskManager.getPlayerRiskLevel(player.getName());
            return String.valueOf(playerRiskLevel);
        }

        return null;
    }
}
