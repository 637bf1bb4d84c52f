// Stand-in for the Bukkit API: a block of the world.
package org.bukkit.block;

public interface Block {
    Biome getBiome();
}
