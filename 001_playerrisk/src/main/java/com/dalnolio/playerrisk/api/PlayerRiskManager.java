/*
 * Holds every player's risk as per-biome counters plus a total per player, and moves that data
 * between the live tracked players and an offline store. The plugin starts a player with
 * addPlayerToHashMap and raises one biome at a time through setPlayerRiskLevel, which then re-sums
 * the total via addAllBiomeRisk; removePlayerLevel drops the player. offOnlinePlayer and
 * playerLoginBoolean hand the same biome map back and forth across a quit and a rejoin. Replacing
 * the settings through setSettings empties all three maps.
 */
package com.dalnolio.playerrisk.api;

import com.dalnolio.playerrisk.PlayerRisk;
import com.dalnolio.playerrisk.hook.PlaceHolderAPIHook;

import java.util.HashMap;
import java.util.Random;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.block.Biome;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class PlayerRiskManager {
    /**
     * Separate from the plugin's own flag; the plugin keeps the two in step through setBoolLogger.
     */
    private boolean boolLogger = false;
    Logger logger = Logger.getLogger("PlayerRisk");
    private final PlayerRisk plugin;
    public PlayerRiskSettings settings;

    /**
     * Biome maps of players who quit while tracked, kept until they rejoin or the settings are
     * replaced.
     */
    private final HashMap<String ,HashMap<String, Integer>> OffOnlinePlayerBiomeRisk;// 离线玩家在不同群系的危险度

    /**
     * Total per tracked player; setPlayerRiskLevel and playerLoginBoolean set it to the sum of the
     * biome values, while setRisk2Player stores the requested level directly.
     */
    private final HashMap<String ,Integer> playerRiskLevels; // 玩家危险度

    /**
     * Player name to biome name to risk; its key set is what the plugin's repeating task walks.
     */
    private final HashMap<String , HashMap<String, Integer>> playerBiomeRisk;



    public PlayerRiskManager(PlayerRisk plugin, PlayerRiskSettings settings) {
        this.plugin = plugin;
        this.playerRiskLevels = new HashMap<>();
        this.playerBiomeRisk = new HashMap<>();
        this.OffOnlinePlayerBiomeRisk = new HashMap<>();
        this.settings = settings;
        // register the PlaceholderAPI expansion
        new PlaceHolderAPIHook(this).register();
    }




    // get current risk level of a player
    public int getPlayerRiskLevel(final @NotNull String playerName) {
        // Untracked players read as 0 rather than null.
        Integer level = playerRiskLevels.get(playerName);
        if (level == null) return 0;
        else return level;
    }

    public int getBiomeRiskLevel(String playerName, String biome) {
        // Expects the player to be tracked and the biome already recorded for them.
        return playerBiomeRisk.get(playerName).get(biome);
    }
    //set player's risk level , define a increment
    public void setPlayerRiskLevel(String playerName, String biome) {
        // A first visit to a biome starts it at 1. Later ticks add 1 while that biome is below a
        // fifth of level-max (integer division) and the total is below level-max, so with
        // level-max 50 a biome stops at 10 and the total stops at 50. The starting biome from
        // addPlayerToHashMap holds 0, so its first tick raises it to 1 through the second branch.
        if (playerBiomeRisk.get(playerName).get(biome) == null) {
            playerBiomeRisk.get(playerName).put(biome,1);
            if (boolLogger) logger.info(ChatColor.GOLD + playerName + "进入了新的生物去群系且社危险度为1");
        }else if (playerBiomeRisk.get(playerName).get(biome) < settings.getLevelMax() / 5 &&  playerRiskLevels.get(playerName) < settings.getLevelMax()) {
            playerBiomeRisk.get(playerName).put(biome, playerBiomeRisk.get(playerName).get(biome) + 1);
        } else if(boolLogger) logger.info(ChatColor.GOLD + playerName + "的" + biome+ "的危险度为:" + playerBiomeRisk.get(playerName).get(biome));
        // The total is recomputed on every call, even when no biome value changed.
        addAllBiomeRisk(playerName);
        if (boolLogger)logger.info(ChatColor.GOLD + playerName + "的" + biome+ "的危险度:" + playerBiomeRisk.get(playerName).get(biome));
    }

    public void removePlayerLevel(String playerName) {
        playerRiskLevels.remove(playerName);
        playerBiomeRisk.remove(playerName);
    }

    public void offOnlinePlayer(String playerName) {
        // Only players holding a total are parked, and the same map object moves to the offline
        // store without a copy.
        if (playerRiskLevels.get(playerName) != null) {
            HashMap<String ,Integer> biomeRisks = playerBiomeRisk.get(playerName);
            for(String biome : biomeRisks.keySet()) {
                if (boolLogger) logger.info(ChatColor.AQUA + playerName + "保存的" + biome + "群系危险度:" + biomeRisks.get(biome));
            }
            OffOnlinePlayerBiomeRisk.put(playerName, biomeRisks);
            if (boolLogger) logger.info(ChatColor.GOLD + playerName + "的危险度被记录了");
        }
        // Removal runs in both cases, so a quitting player never stays tracked.
        playerRiskLevels.remove(playerName);
        playerBiomeRisk.remove(playerName);
    }


    public void addPlayerToHashMap(String playerName, String biome) {
        // Starts fresh: any earlier biome values for the name are replaced, not merged.
        HashMap<String, Integer> biomeRisk = new HashMap<>();
        biomeRisk.put(biome, 0);
        playerBiomeRisk.put(playerName,biomeRisk);
        playerRiskLevels.put(playerName, 0);
    }

    /**
     * Sums every biome value into the total, e.g. {PLAINS=3, FOREST=10} gives 13.
     */
    public void addAllBiomeRisk(String playerName) {
        HashMap <String, Integer> biomeRisk  = playerBiomeRisk.get(playerName);
        Integer sumLevel = 0;
        for (String biome : biomeRisk.keySet()) {
            sumLevel += biomeRisk.get(biome);
        }
        playerRiskLevels.put(playerName, sumLevel);
        if (boolLogger) logger.info(ChatColor.GREEN + playerName + "的总危险度:" + sumLevel);
    }



    public HashMap<String, HashMap<String, Integer>> getPlayerBiomeRisk() {
        return playerBiomeRisk;
    }

    /**
     * Returns true only when parked data existed. That data is moved back into the live map, the
     * total is rebuilt from it, and the parked entry is removed, so a second call returns false.
     */
    public boolean playerLoginBoolean(String name) {
        int sumRiskLevel = 0;
        if (OffOnlinePlayerBiomeRisk.containsKey(name)) {
            HashMap <String , Integer> biomeRisks = OffOnlinePlayerBiomeRisk.get(name);
            playerBiomeRisk.put(name,biomeRisks);
            for(String biome : biomeRisks.keySet()) {
                if (boolLogger) logger.info(ChatColor.RED + biome);
                Integer level = biomeRisks.get(biome);
                sumRiskLevel+=level;
                if (boolLogger) logger.info(ChatColor.GREEN + name + "登录后的" + biome + "的危险度" + level);
            }
            playerRiskLevels.put(name, sumRiskLevel);
            if (boolLogger) logger.info(ChatColor.AQUA + name + "登录后的总危险度" + sumRiskLevel);
            OffOnlinePlayerBiomeRisk.remove(name);
            return true;
        }
        return false;
    }

    public void setSettings(PlayerRiskSettings settings) {
        // All stored risk is cleared here, so a caller must collect any names it wants to keep
        // before calling.
        OffOnlinePlayerBiomeRisk.clear();
        playerRiskLevels.clear();
        playerBiomeRisk.clear();
        this.settings = settings;
    }

    public void setRisk2Player(String name, int level) {
        if (level > 50) level = 50;
        HashMap<String, Integer> biomeRisk = new HashMap<>();

        int copyLevel = level;
        Random random = new Random();
        // Walks biomes in enum order and picks each with a 1 in 5 chance. A picked biome gets 10
        // while at least 10 remains, and the remainder goes to the next picked biome and ends the
        // walk, so 25 yields two biomes at 10 and one at 5.
        for (Biome biome : Biome.values()) {
            if (random.nextInt(5) == 1) {
                if (copyLevel >= 10) {
                    copyLevel -= 10;
                    biomeRisk.put(biome.name(), 10);
                }
                else if (copyLevel > 0) {
                    biomeRisk.put(biome.name(),copyLevel);
                    break;
                }
            }
            if (level == 0) break;
        }
        // The stored total is the requested level even when the walk ends before handing all of it
        // out.
        playerRiskLevels.put(name, level);
        playerBiomeRisk.put(name,biomeRisk);
        // The named player must be online, since each assigned biome value is messaged to them.
        Player player = Bukkit.getPlayer(name);
        for(String biome : biomeRisk.keySet()) {
            player.sendMessage(ChatColor.GREEN + biome + "群系的危险度被设置为:" + biomeRisk.get(biome));
        }

    }


    public void questRiskLevel(CommandSender sender, Player player) {
        HashMap<String ,Integer> biomeRisk = playerBiomeRisk.get(player.getName());
        // The total is sent first; an untracked player then gets one line showing 0 instead of a
        // biome breakdown.
        int level = getPlayerRiskLevel(player.getName());
        sender.sendMessage(ChatColor.AQUA + "总危险度为:" + level);
        if (biomeRisk == null) {
            sender.sendMessage(ChatColor.GOLD + "玩家危险度为:" + 0);
            return;
        }
        for(String biome : biomeRisk.keySet()) {
            sender.sendMessage(ChatColor.GREEN + biome + "群系的危险度为:" + biomeRisk.get(biome));
        }
    }

    public boolean isBoolLogger() {
        return boolLogger;
    }

    public void setBoolLogger(boolean boolLogger) {
        this.boolLogger = boolLogger;
    }
}
