/*
 * Holds risk state keyed by player name in three maps: per-biome counts for tracked online
 * players, their summed totals, and per-biome data kept for players who quit while tracked.
 * addPlayerToMap starts tracking, and setPlayerRiskLevel increments one biome and recomputes the
 * total through addAllBiomeRisk. removePlayerLevel and offOnlinePlayer stop tracking, and
 * playerLoginBoolean moves saved data back. setPlayerRiskLevel and getBiomeRiskLevel read the
 * player's biome map without a check, so the player must be tracked before they are called.
 */
package com.dalnolio.playerrisk.api;

import com.dalnolio.playerrisk.PlayerRisk;
import com.dalnolio.playerrisk.hook.PlaceHolderAPIHook;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.ChatColor;

public class PlayerRiskManager {
    Logger logger = Logger.getLogger("PlayerRisk");
    private final PlayerRisk plugin;
    public final PlayerRiskSettings settings;
    //离线玩家以及他的危险度
    private final Map<String, Map<String,Integer>> OffOnlinePlayerBiomeRisk;
    private final Map<String, Integer> playerRiskLevels;
    private final Map<String,Map<String,Integer>> playerBiomeRisk ;


    public PlayerRiskManager(PlayerRisk plugin,PlayerRiskSettings settings) {
        this.plugin = plugin;
        this.playerRiskLevels = new HashMap<>();
        this.playerBiomeRisk = new HashMap<>();
        this.OffOnlinePlayerBiomeRisk = new HashMap<>();
        this.settings = settings;
        // 注册PlaceHolderAPI钩子
        new PlaceHolderAPIHook(this).register();
    }
    public int getPlayerRiskLevel(String playerName) {
        Integer riskLevel = playerRiskLevels.get(playerName);
        // 未在荒野中的玩家没有记录，视为0
        return riskLevel == null ? 0 : riskLevel;
    }
    /**
     * The player must be tracked, and the biome must already have an entry.
     */
    public int getBiomeRiskLevel(String playerName,String biome) {
        return playerBiomeRisk.get(playerName).get(biome);
    }
    public void setPlayerRiskLevel(String playerName, String biome) {
        //判断该玩家的群系是否存在于玩家的playerBiomeRisk中
        if(playerBiomeRisk.get(playerName).get(biome) == null){
            //如果不存在
            playerBiomeRisk.get(playerName).put(biome,1);
            logger.info(ChatColor.GOLD +playerName+"进入了新的生物去群系且社危险度为1");
        }else if(playerBiomeRisk.get(playerName).get(biome)<=settings.getLevelMax()/5){
            playerBiomeRisk.get(playerName).put(biome,playerBiomeRisk.get(playerName).get(biome)+1);
        }else {
            logger.info(ChatColor.GOLD +playerName+"的"+biome+"的危险度为:"+playerBiomeRisk.get(playerName).get(biome));
        }
        //计算该玩家的总危险度
        addAllBiomeRisk(playerName);
        logger.info(ChatColor.GOLD +playerName+"的"+biome+"的危险度:"+playerBiomeRisk.get(playerName).get(biome));

    }

    public void removePlayerLevel(final String playerName) {
        // 删除玩家的危险度信息
        playerRiskLevels.remove(playerName);
        playerBiomeRisk.remove(playerName);
    }
    public void offOnlinePlayer(String playerName){
        //将离线玩家的群系危险度记录
        if(playerRiskLevels.get(playerName) != null){
            Map<String,Integer> biomeRisks = playerBiomeRisk.get(playerName);
            for (String biome:biomeRisks.keySet()){
                logger.info(ChatColor.AQUA+playerName+"保存的"+biome+"群系危险度:"+biomeRisks.get(biome));
            }
            OffOnlinePlayerBiomeRisk.put(playerName,biomeRisks);
            logger.info(ChatColor.GOLD +playerName+"的危险度被记录了");
        }
        // Both live entries are removed whether or not the player was tracked.
        playerRiskLevels.remove(playerName);
        playerBiomeRisk.remove(playerName);

    }

    /**
     * Replaces any earlier data for the player, so the count begins at 0 each time they leave a
     * town.
     */
    public void addPlayerToMap(String playerName,String biome) {
        Map<String, Integer> biomeRisk = new HashMap<>();
        biomeRisk.put(biome,0);
        playerBiomeRisk.put(playerName,biomeRisk);
        playerRiskLevels.put(playerName,0);
    }
    //计算该玩家的危险度
    public void addAllBiomeRisk(String playerName){
        Map<String, Integer> biomeRisks = playerBiomeRisk.get(playerName);
        // The total is the plain sum of all biome values; for example {PLAINS:3, DESERT:2} gives
        // 5.
        Integer sumLevel = 0;
        for (String biome: biomeRisks.keySet()){
            sumLevel+=biomeRisks.get(biome);
        }
        playerRiskLevels.put(playerName,sumLevel);
        logger.info(ChatColor.GREEN +playerName+"的总危险度:"+sumLevel);
    }

    /**
     * Returns the internal map itself, so callers see and share its live contents.
     */
    public Map<String, Map<String, Integer>> getPlayerBiomeRisk() {
        return playerBiomeRisk;
    }

    //玩家登陆后为playerBiomeRisk赋值
    public void playerLoginBoolean(String name) {
        int sumRiskLevel = 0;
        // Only players saved by offOnlinePlayer are restored. Their total is rebuilt as the sum of
        // the biome values, and the offline entry is removed so that a later join does not restore
        // it again.
        if(OffOnlinePlayerBiomeRisk.containsKey(name)){
            Map<String,Integer> biomeRisks = OffOnlinePlayerBiomeRisk.get(name);
            playerBiomeRisk.put(name,biomeRisks);
            for(String biome:biomeRisks.keySet()){
                logger.info(ChatColor.RED +biome);
                Integer level = biomeRisks.get(biome);
                sumRiskLevel+=level;
                logger.info(ChatColor.GREEN +name+"登录后的"+biome+"的危险度"+level);
            }
            playerRiskLevels.put(name,sumRiskLevel);
            logger.info(ChatColor.AQUA +name+"登录后的总危险度"+sumRiskLevel);
            //在离线列表中删除该玩家信息
            OffOnlinePlayerBiomeRisk.remove(name);
        }
    }

}
