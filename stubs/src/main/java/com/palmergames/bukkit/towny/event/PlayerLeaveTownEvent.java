// Stand-in for Towny: fired when a player's spot moves out of a town.
package com.palmergames.bukkit.towny.event;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class PlayerLeaveTownEvent extends PlayerEvent {
    public PlayerLeaveTownEvent(Player player) {
        super(player);
    }
}
