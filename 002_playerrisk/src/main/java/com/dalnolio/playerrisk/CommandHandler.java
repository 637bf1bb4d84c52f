/*
 * Serves /playerrisk subcommands against the plug-in's PlayerRiskManager: reload and clear only
 * for operators, query for anyone. Reload copies the tracked names before reloadConfig and load
 * replace the manager. It re-adds each of them at zero in their current biome, then cancels every
 * task of the plug-in and schedules addRiskToOutTownPlayers again at the new interval. A false
 * return, given for refused or malformed input, makes Bukkit show the command's usage.
 */
package com.dalnolio.playerrisk;

import com.dalnolio.playerrisk.api.PlayerRiskManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Runs /playerrisk (alias /pr): reload, query and clear.
 */
public class CommandHandler implements CommandExecutor {
    private final PlayerRisk plugin;

    public CommandHandler(PlayerRisk plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(final @NotNull CommandSender commandSender,
                             final @NotNull Command command,
                             final @NotNull String label,
                             final @NotNull String[] args) {
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            if (!commandSender.isOp()) return false;
            // A copy is needed: after plugin.load the manager, and with it this key set, is
            // replaced and empty.
            Set<String> tracked = new HashSet<>(plugin.getPlayerRiskManager().getPlayerBiomeRisk().keySet());
            plugin.reloadConfig();
            // Rebuilding the manager drops every player's risk; those being tracked start again at
            // zero where they stand.
            plugin.load();
            for (String name : tracked) plugin.getPlayerRiskManager().addPlayerToMap(name, plugin.getCurrentBiome(Bukkit.getPlayer(name)));
            // Cancels the old timer before scheduling it again at the new interval.
            Bukkit.getScheduler().cancelTasks(plugin);
            // Seconds times 20 ticks: 60 gives a 1200-tick period, 1 gives 20; delay 0 puts the
            // first run on the next tick.
            plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, plugin::addRiskToOutTownPlayers, 0L,
                    plugin.getPlayerRiskManager().settings.getIncreaseInterval() * 20);
            commandSender.sendMessage(ChatColor.GREEN + "危险度插件重载成功");
            return true;
        }
        // Past this point only "query <name>" and "clear <name>" are valid, so "pr query" with no
        // name returns false.
        if (args.length != 2) return false;
        PlayerRiskManager playerRiskManager = plugin.getPlayerRiskManager();
        // Looked up before the subcommand is known; null means no player of that name is online,
        // which both branches refuse.
        Player player = Bukkit.getPlayer(args[1]);
        if (args[0].equalsIgnoreCase("query")) {
            if (player == null) {
                commandSender.sendMessage(ChatColor.RED + "玩家" + args[1] + "不存在");
                return false;
            }
            commandSender.sendMessage(ChatColor.AQUA + "总危险度为:" + playerRiskManager.getPlayerRiskLevel(args[1]));
            Map<String, Integer> biomeRisk = playerRiskManager.getPlayerBiomeRisk().get(args[1]);
            // An untracked player, e.g. one in town, has no biome map, so a gold 0 follows the
            // total line.
            if (biomeRisk == null) {
                commandSender.sendMessage(ChatColor.GOLD + "玩家危险度为:" + 0);
                return true;
            }
            for (String biome : biomeRisk.keySet()) {
                commandSender.sendMessage(ChatColor.GREEN + biome + "群系的危险度为:"
                        + playerRiskManager.getBiomeRiskLevel(args[1], biome));
            }
            return true;
        }
        //输入指令清除玩家数据
        if (args[0].equalsIgnoreCase("clear")) {
            if (!commandSender.isOp()) return false;
            if (player == null) {
                commandSender.sendMessage(ChatColor.RED + args[1] + "玩家不存在!");
                return false;
            }
            playerRiskManager.removePlayerLevel(args[1]);
            return true;
        }
        // Unknown subcommand.
        return false;
    }
}
