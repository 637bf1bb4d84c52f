// Stand-in for PlaceholderAPI: a plug-in's set of placeholders, %identifier_params%.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** The placeholder's text, or null when this expansion does not know it. */
    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    /** Puts the expansion under its identifier, replacing an earlier one. */
    public boolean register() {
        return PlaceholderAPI.registerExpansion(this);
    }
}
