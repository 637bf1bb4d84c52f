/*
 * Tracks a per-player risk score that grows while players are outside Towny towns, with Bukkit
 * events feeding a PlayerRiskManager that holds all the scores. Leaving a town, or joining or
 * respawning outside one, starts tracking in the current biome. Entering a town, dying or being
 * cleared stops tracking, and quitting parks the data until the next join. A repeating scheduler
 * task calls addRiskToOutTownPlayers, which raises each tracked player's score for the biome they
 * stand in. load must run before anything touches the manager, which onEnable ensures by calling
 * it first.
 */
package com.dalnolio.playerrisk;

import com.palmergames.bukkit.towny.TownyAPI;
import com.palmergames.bukkit.towny.event.PlayerEnterTownEvent;
import com.palmergames.bukkit.towny.event.PlayerLeaveTownEvent;
import com.palmergames.bukkit.towny.object.Town;
import com.dalnolio.playerrisk.api.PlayerRiskManager;
import com.dalnolio.playerrisk.api.PlayerRiskSettings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public final class PlayerRisk extends JavaPlugin implements Listener {
    /**
     * Stays null until load runs; getPlayerRiskManager and every handler rely on it being set.
     */
    private PlayerRiskManager playerRiskManager = null;
    /**
     * Log switch flipped by the bare command and copied into the manager so both log the same way.
     */
    private boolean boolLogger = false;

    private String getCurrentBiome(final @NotNull Player player) {
        return player.getLocation().getBlock().getBiome().name();
    }

    /**
     * Throws instead of returning null, so a caller that runs before load fails with a readable
     * message.
     */
    public PlayerRiskManager getPlayerRiskManager() {
        if (playerRiskManager == null)
            throw new NullPointerException(ChatColor.RED + "PlayerRisk plugin is not initialized.");
        return playerRiskManager;
    }

    public void load(){
        // Writes the bundled config.yml to the data folder only if none exists, so getConfig then
        // has a "settings" section to read.
        saveDefaultConfig();
        FileConfiguration config = getConfig();
        ConfigurationSection settingsSection = config.getConfigurationSection("settings");
        // A new manager starts with empty maps, so scores from before this call are not carried
        // over.
        this.playerRiskManager = new PlayerRiskManager(this, new PlayerRiskSettings(settingsSection));
    }

    @Override
    public void onEnable() {
        // 注册指令与事件
        load();
        getCommand("playerrisk").
                setExecutor(this::onCommand);

        // Registers the @EventHandler methods of this class; the repeating task scheduled below
        // runs addRiskToOutTownPlayers on the main thread with no initial delay and a period of
        // increase-interval times 20 ticks, so 60 seconds gives 1200 ticks.
        Bukkit.getPluginManager().registerEvents(this, this);
        getLogger().info(ChatColor.RED + "PlayerRisks插件开始运行");

        // 定时增添危险度
        getServer().getScheduler().
                scheduleSyncRepeatingTask(this, this::addRiskToOutTownPlayers, 0, playerRiskManager.settings.getIncreaseInterval() * 20);

    }


    @Override
    public void onDisable() {
        // Plugin shutdown logic
        getLogger().info(ChatColor.GREEN +"PlayerRisk插件关闭");
    }

    public boolean onCommand(final @NotNull CommandSender commandSender,
                             final @NotNull Command command,
                             final @NotNull String label,
                             final @NotNull String[] args) {
        // Accepts the "playerrisk" label or the "pr" alias in any letter case; any other label is
        // refused.
        if (!label.equalsIgnoreCase("playerrisk") && !label.equalsIgnoreCase("pr")) {
            commandSender.sendMessage(ChatColor.RED + "请输入正确的指令!");
            return false;
        } else {
            //设置模式
            if (args.length == 0) {
                // With no arguments an operator toggles logging; non-operators get false, which
                // makes Bukkit show the command usage.
                if (!commandSender.isOp()) return false;
                boolLogger = !boolLogger;
                playerRiskManager.setBoolLogger(boolLogger);
                if (boolLogger) commandSender.sendMessage(ChatColor.GREEN + "危险度插件日志开启");
                else commandSender.sendMessage(ChatColor.GREEN + "危险度插件日志关闭");
                return true;
            }else if (args[0].equalsIgnoreCase("reload")) {
                if (!commandSender.isOp()) return false;
                // Cancels the running increase task first so the one scheduled below replaces it
                // rather than running alongside it.
                Bukkit.getScheduler().cancelTasks(this);
                // Setting new settings also clears all stored risk, both online and offline,
                // so a reload resets every player; those being tracked start again at zero
                // where they stand.
                Set<String> tracked = new HashSet<>(playerRiskManager.getPlayerBiomeRisk().keySet());
                // The names were copied beforehand because setSettings empties the map they came
                // from; the new settings are reread from config.yml on disk.
                playerRiskManager.setSettings(new PlayerRiskSettings(this));
                // Each previously tracked name is re-added at zero risk in the biome it currently
                // stands in.
                for (String name : tracked) playerRiskManager.addPlayerToHashMap(name, getCurrentBiome(Bukkit.getPlayer(name)));
                // 定时增添危险度
                getServer().getScheduler().
                        scheduleSyncRepeatingTask(this, this::addRiskToOutTownPlayers, 0, playerRiskManager.settings.getIncreaseInterval() * 20);
                commandSender.sendMessage(ChatColor.GREEN + "危险度插件重载成功");
                return true;
            }else if (args.length == 2 && args[0].equalsIgnoreCase("query")) {
                // Query needs no operator rights and finds only online players, since
                // Bukkit.getPlayer looks up online players by name.
                Player player =  Bukkit.getPlayer(args[1]);
                if (player == null) commandSender.sendMessage(ChatColor.RED + "玩家" + args[1] + "不存在");
                if (player != null) {
                    playerRiskManager.questRiskLevel(commandSender, player);
                    return true;
                } else return false;
                //输入指令清除玩家数据
            } else if (args[0].equalsIgnoreCase("clear")) {
                if (!commandSender.isOp()) return false;
                // With exactly one name the player's tracking is dropped; "clear" with any other
                // argument count falls through to the final return false.
                if (args.length == 2) {
                    Player player = Bukkit.getPlayer(args[1]);
                    if (player == null) {
                        commandSender.sendMessage(ChatColor.RED + args[1] + "玩家不存在!");
                        return false;
                    } else {
                        playerRiskManager.removePlayerLevel(args[1]);
                        return true;
                    }
                }
            }else if (args.length == 3 && args[0].equalsIgnoreCase("set")) {
                if (!commandSender.isOp()) return false;
                Player player = Bukkit.getPlayer(args[1]);
                if (player == null) {
                    commandSender.sendMessage(ChatColor.RED + args[1] + "玩家不存在!");
                    return false;
                }
                int level;
                try {
                    // A non-numeric level is rejected here; setRisk2Player caps values above 50.
                    level = Integer.parseInt(args[2]);
                } catch (NumberFormatException e) {
                    commandSender.sendMessage(ChatColor.RED + "请输入正确的指令!");
                    return false;
                }
                playerRiskManager.setRisk2Player(args[1], level);
                return true;
            }

        }
        // Unknown or incomplete subcommands reach this return, so the usage is shown.
        return false;
    }
    // 玩家离线，清除对应的数据，存储上线信息
    @EventHandler
    public void playerOffOnline(final @NotNull PlayerQuitEvent event) {
        Player player = event.getPlayer();
        String name = player.getName();
        // Moves the player's biome scores into the manager's offline store rather than discarding
        // them, and stops live tracking.
        playerRiskManager.offOnlinePlayer(name);
        if (boolLogger) getLogger().info(ChatColor.GREEN + player.getName() + "退出了游戏");
    }
    //若存在信息，则把玩家原先存储的数据赋值回去
    @EventHandler
    public void onPlayerJoinGame(final @NotNull PlayerJoinEvent event) {
        final Player player = event.getPlayer();
        final String name = player.getName();
        if (boolLogger) getLogger().info(ChatColor.AQUA + name + "进入了游戏");
        // When parked scores exist they are restored and tracking resumes even if the player joins
        // inside a town; only players without parked data are checked against towns before
        // starting at zero.
        if (!playerRiskManager.playerLoginBoolean(name)) {
            final Location location = player.getLocation();
            if (!playerStayTown(location)) {
                playerRiskManager.addPlayerToHashMap(player.getName(), getCurrentBiome(player));
            }
        }
    }


    @EventHandler
    public void playerRespawn(PlayerRespawnEvent event) {
        // Death stops tracking, so this handler is where a player who dies in the wilderness
        // starts again from zero.
        final Player player = event.getPlayer();
        final Location location = event.getRespawnLocation();
        // Uses the respawn location for the town check and the biome, since the player has not
        // moved there yet when the event fires.
        if (!playerStayTown(location)) {
            playerRiskManager.addPlayerToHashMap(player.getName(), location.getBlock().getBiome().name());
        }
    }

    @EventHandler
    public void onPlayerEnterTown(PlayerEnterTownEvent event) {
        Player player  = event.getPlayer();
        if (boolLogger) getLogger().info(ChatColor.AQUA  + "玩家" + player.getName() + "进入了城镇 ");
        // Entering a town discards all the player's biome scores, so leaving later starts over.
        playerRiskManager.removePlayerLevel(player.getName());
        player.sendMessage(ChatColor.GREEN + "进入城镇,危险度归零!");
    }

    @EventHandler
    public void onPlayerLeaveTown(PlayerLeaveTownEvent event) {
        Player player  = event.getPlayer();
        // Replaces any existing entry with a fresh one holding only the current biome at zero.
        playerRiskManager.addPlayerToHashMap(player.getName(), getCurrentBiome(player));
        player.sendMessage(ChatColor.RED + "离开城镇,开始计算危险度!");
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        if (boolLogger) getLogger().info(ChatColor.GREEN + player.getName() + "死亡了，停止计算危险度");
        // Death clears the scores just as entering a town does; the respawn handler decides
        // whether tracking restarts.
        playerRiskManager.removePlayerLevel(player.getName());
    }
    //给不同玩家在不同群系中添加风险
    public void addRiskToOutTownPlayers() {
        // Iterating the live key set works because setPlayerRiskLevel writes only to the inner
        // biome maps and the totals map, never adding or removing tracked names.
        HashMap<String, HashMap<String, Integer>> playerBiomeRisk = playerRiskManager.getPlayerBiomeRisk();
        for (String name: playerBiomeRisk.keySet()) {
            Player player = Bukkit.getPlayer(name);
            String biome = getCurrentBiome(player);
            playerRiskManager.setPlayerRiskLevel(name, biome);
        }
    }
    //判断玩家是否在城镇中
    public boolean  playerStayTown(Location location) {
        // Any location Towny assigns to a town counts, whoever owns it; wilderness yields null.
        Town town = TownyAPI.getInstance().getTown(location);
        return town != null;
    }


}
