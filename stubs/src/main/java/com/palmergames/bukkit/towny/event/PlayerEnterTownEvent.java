// Stand-in for Towny: fired when a player's spot moves into a town.
package com.palmergames.bukkit.towny.event;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class PlayerEnterTownEvent extends PlayerEvent {
    public PlayerEnterTownEvent(Player player) {
        super(player);
    }
}
