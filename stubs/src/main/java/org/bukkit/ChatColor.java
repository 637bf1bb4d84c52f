// Stand-in for the Bukkit API: chat colours; as text each gives its colour code.
package org.bukkit;

public enum ChatColor {
    RED('c'), GREEN('a'), AQUA('b'), GOLD('6');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
