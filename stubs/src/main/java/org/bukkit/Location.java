// Stand-in for the Bukkit API: a spot in the one world, given by its block column and the biome there.
package org.bukkit;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;

/**
 * Unlike Bukkit's Location: no world, height or facing.
 */
public record Location(int x, int z, Biome biome) {
    public Block getBlock() {
        return () -> biome;
    }
}
