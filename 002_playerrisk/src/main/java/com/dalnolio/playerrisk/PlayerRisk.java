/*
 * Tracks a risk score for each player while they are outside a Towny town. On enable it builds a
 * PlayerRiskManager from the config's "settings" section, registers this class as the event
 * listener and the "playerrisk" command handler, and starts a repeating synchronous task. Leaving
 * a town starts tracking at the player's current biome. Entering a town or dying discards the
 * data, quitting parks it in the manager's offline store, and joining restores it. Each task run
 * raises the risk for the biome that each tracked player is standing in.
 */
package com.dalnolio.playerrisk;

import com.palmergames.bukkit.towny.event.PlayerEnterTownEvent;
import com.palmergames.bukkit.towny.event.PlayerLeaveTownEvent;
import com.dalnolio.playerrisk.api.PlayerRiskManager;
import com.dalnolio.playerrisk.api.PlayerRiskSettings;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class PlayerRisk extends JavaPlugin implements Listener {
    //记录危险度的元数据

    PlayerRiskManager playerRiskManager = null;

    //获取当前生物群系
    String getCurrentBiome(Player player) {
        // Uses the biome of the block at the player's feet, as its enum constant name (for example
        // PLAINS), so the manager's per-biome maps are keyed by that name.
        return player.getLocation().getBlock().getBiome().name();
    }

    //获取PlayerRiskManager，未初始化时抛出异常
    public PlayerRiskManager getPlayerRiskManager() {
        if (playerRiskManager == null) {
            // Callers that reach the manager before onEnable has run load() get this exception
            // instead of a null.
            throw new NullPointerException(ChatColor.RED + "PlayerRisk plugin is not initialized.");
        }
        return playerRiskManager;
    }
    public void load(){
        //加载配置文件
        saveDefaultConfig();
        FileConfiguration config = getConfig();

        //加载设置
        ConfigurationSection settingsSection = config.getConfigurationSection("settings");
        // Each call creates a fresh manager with empty maps, so any in-memory risk data is
        // dropped; the manager's constructor also registers the PlaceholderAPI expansion.
        this.playerRiskManager = new PlayerRiskManager(this,new PlayerRiskSettings(settingsSection));
    }
    /**
     * load() must run first because the repeating task's period reads settings from the manager.
     * The period is the increase interval in seconds times 20 ticks, so 30 gives 600 ticks, and
     * the first run has no delay.
     */
    @Override
    public void onEnable() {
        //读取配置文件
        load();
        getCommand("playerrisk").setExecutor(new CommandHandler(this));
        //注册事件
        Bukkit.getPluginManager().registerEvents(this,this);
        //打印插件加载完毕信息
        getLogger().info(ChatColor.RED +"PlayerRisks插件开始运行");
        //注册一个定时事件,定时事件为每一个进入到荒野的玩家增加risk
        getServer().getScheduler().scheduleSyncRepeatingTask(this,this::addRiskToOutTownPlayers,0L,playerRiskManager.settings.getIncreaseInterval()*20);

    }

    @Override
    public void onDisable() {
        // Plugin shutdown logic
        getLogger().info(ChatColor.GREEN + "PlayerRisk插件关闭");
    }
    @EventHandler
    //玩家退出事件
    public void playerOffOnline(PlayerQuitEvent event){
        //先取出player对象
        Player player = event.getPlayer();

        //取出player的名字
        String name = player.getName();

        //执行offOnlinePlayer
        playerRiskManager.offOnlinePlayer(name);
        //打印信息
        getLogger().info(ChatColor.GREEN+player.getName()+"退出了游戏");
    }
    //玩家进入游戏事件
    @EventHandler
    public void onPlayerLogin(PlayerJoinEvent event){
        //取出player对象
        Player player = event.getPlayer();

        //取名字
        String name = player.getName();

        // Restores the risk data saved when a tracked player quit; a player who quit while
        // untracked stays untracked.
        getLogger().info(ChatColor.AQUA+name+"进入了游戏");
        playerRiskManager.playerLoginBoolean(name);
    }

    /*Towny部分*/
    /*Towny类的事件监听器*/
    @EventHandler
    //进入城镇
    public void onPlayerEnterTown(PlayerEnterTownEvent event){
        Player player = event.getPlayer();
        getLogger().info(ChatColor.AQUA+"玩家"+player.getName()+"进入了城镇 ");
        // Entering a town clears both the player's total and their per-biome map, so tracking
        // starts again from zero on the next exit.
        playerRiskManager.removePlayerLevel(player.getName());
    }
    @EventHandler
    public void onPlayerLeaveTown(PlayerLeaveTownEvent event){
        Player player = event.getPlayer();
        // addPlayerToMap replaces any existing entry with a single 0 entry for the current biome
        // and a total of 0.
        getLogger().info(ChatColor.GREEN +player.getName()+"离开了城镇开始计算危险度");
        // 获取群系名称
        playerRiskManager.addPlayerToMap(player.getName(),getCurrentBiome(player));
    }
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event){
        Player player = event.getEntity();
        getLogger().info(ChatColor.GREEN +player.getName()+"死亡了，停止计算危险度");
        // Death clears the player's risk the same way as entering a town.
        playerRiskManager.removePlayerLevel(player.getName());
    }
    /*Towny部分结束*/

    /*给危险度逐渐增加事件*/
    public void addRiskToOutTownPlayers(){
        //获取到所有的playerBiomeRisk
        Map<String, Map<String, Integer>> playerBiomeRisk = playerRiskManager.getPlayerBiomeRisk();
        // Iterates the manager's live map. setPlayerRiskLevel changes only the inner biome maps
        // and the totals, so the outer key set is not modified during the loop.
        for(String name:playerBiomeRisk.keySet()){
            //取出Player
            Player player = Bukkit.getPlayer(name);
            // The biome is read again on every run, so a player who has moved into a different
            // biome starts a separate entry for it.
            String biome = getCurrentBiome(player);
            //增加危险度
            playerRiskManager.setPlayerRiskLevel(name,biome);
        }
    }
}
