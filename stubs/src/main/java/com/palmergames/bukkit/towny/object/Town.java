// Stand-in for Towny: a town.
package com.palmergames.bukkit.towny.object;

public class Town {
}
