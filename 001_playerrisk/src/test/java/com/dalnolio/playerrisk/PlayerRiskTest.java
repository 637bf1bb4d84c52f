/*
 * Drives the PlayerRisk plug-in end to end on a fresh server for each test, so every test starts
 * with no risk, no players and no saved config. start creates the server in a temporary folder and
 * collects every printed line in out. It then claims the Spawn town block that holds TOWN and
 * loads the plug-in. Each test joins, moves, kills, respawns and quits players, advances the
 * scheduler and dispatches commands. It then checks the result through the plug-in's
 * PlayerRiskManager (level, biomes) and the collected lines. A raise only shows after the
 * scheduler has been ticked past a timer run.
 */
package com.dalnolio.playerrisk;

import static org.bukkit.ChatColor.AQUA;
import static org.bukkit.ChatColor.GREEN;
import static org.bukkit.ChatColor.RED;
import static org.bukkit.block.Biome.DESERT;
import static org.bukkit.block.Biome.FOREST;
import static org.bukkit.block.Biome.JUNGLE;
import static org.bukkit.block.Biome.PLAINS;
import static org.bukkit.block.Biome.SWAMP;
import static org.bukkit.block.Biome.TAIGA;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.palmergames.bukkit.towny.TownyAPI;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.block.Biome;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plug-in on the stand-in server, which plays the server's, Towny's and the players' part. */
class PlayerRiskTest {
    /**
     * Block 3,3 falls in town block 0,0 (floorDiv by 16), which start claims for Spawn, so this
     * spot is inside a town; wild spots at 100,100 fall in town block 6,6, which no test claims.
     */
    private static final Location TOWN = new Location(3, 3, PLAINS);
    @TempDir
    File folder;
    /**
     * Every line printed or sent; as the assertions expect, lines sent to a player carry a "[name]
     * " prefix and console replies none.
     */
    private final List<String> out = new ArrayList<>();
    private Server server;
    private CommandSender console;
    private TownyAPI towny;
    private PlayerRisk plugin;

    @BeforeEach
    void start() throws Exception {
        // The server must be built first, because TownyAPI.getInstance makes a new Towny only when
        // the running server has changed, and that is what keeps claims from one test out of the
        // next.
        server = new Server(folder, out::add);
        console = server.getConsoleSender();
        towny = TownyAPI.getInstance();
        towny.claim("Spawn", 0, 0);
        plugin = (PlayerRisk) server.load();
    }

    private static Location wild(Biome biome) {
        return new Location(100, 100, biome);
    }

    /** Runs the timer that many times at the default interval of 60 seconds. */
    private void intervals(int count) {
        // 60 s at 20 ticks a second is 1200 ticks, so intervals(n) gives n timer runs as long as
        // the config keeps that interval.
        server.getScheduler().tick(1200L * count);
    }

    private int level(String name) {
        // Total risk by name.
        return plugin.getPlayerRiskManager().getPlayerRiskLevel(name);
    }

    private Map<String, Integer> biomes(String name) {
        // Null means the player is not tracked; a tracked player has one entry per biome visited.
        return plugin.getPlayerRiskManager().getPlayerBiomeRisk().get(name);
    }

    @Test
    void enableWritesConfigTakesBothLabelsAndStartsTimer() {
        // Enabling writes the default config into the data folder plugins/PlayerRisk.
        assertTrue(new File(folder, "plugins/PlayerRisk/config.yml").isFile());
        // The first command turns debug logging on and the second, under the other label, turns it
        // off; both green replies show each label reaches the same switch.
        server.dispatchCommand(console, "pr");
        server.dispatchCommand(console, "playerrisk");
        assertTrue(out.containsAll(List.of(GREEN + "危险度插件日志开启", GREEN + "危险度插件日志关闭")));
        // Joining outside a town starts tracking at once.
        server.join("Alice", wild(PLAINS), false);
        // The first run comes within the first tick and the next only a full period later: after 1
        // and after 1 + 1199 ticks the level is 1, and tick 1201 makes it 2.
        server.getScheduler().tick(1);
        assertEquals(1, level("Alice"));
        server.getScheduler().tick(1199);
        assertEquals(1, level("Alice"));
        server.getScheduler().tick(1);
        assertEquals(2, level("Alice"));
    }

    @Test
    void timerCapsEachBiomeAndTheTotal() {
        Player alice = server.join("Alice", wild(PLAINS), false);
        // Eleven runs in PLAINS stop at 10, the per-biome cap this test expects.
        intervals(11);
        assertEquals(Map.of("PLAINS", 10), biomes("Alice"));
        // A move from wild to wild fires no town event (no town on either side), so the timer
        // itself must pick up the new biome.
        towny.move(alice, wild(DESERT));
        intervals(1);
        assertEquals(Map.of("PLAINS", 10, "DESERT", 1), biomes("Alice"));
        assertEquals(11, level("Alice"));
        // Worked total: PLAINS 10, DESERT 1 + 9 = 10, FOREST 10, TAIGA 10, SWAMP 9 and JUNGLE 1
        // make exactly 50.
        intervals(9);
        for (Biome biome : List.of(FOREST, TAIGA)) {
            towny.move(alice, wild(biome));
            intervals(10);
        }
        towny.move(alice, wild(SWAMP));
        intervals(9);
        towny.move(alice, wild(JUNGLE));
        intervals(1);
        assertEquals(50, level("Alice"));
        // Back in SWAMP one more run would make 10, but the total is already at its cap of 50, so
        // SWAMP stays at 9 and the total at 50.
        towny.move(alice, wild(SWAMP));
        intervals(1);
        assertEquals(9, biomes("Alice").get("SWAMP"));
        assertEquals(50, level("Alice"));
    }

    @Test
    void leavingTownStartsAtZeroAndEnteringDropsRisk() {
        Player alice = server.join("Alice", TOWN, false);
        // Joining inside a town tracks nothing.
        assertEquals(null, biomes("Alice"));
        // Leaving the town tells Alice in red and starts DESERT at 0; the first raise waits for
        // the timer.
        towny.move(alice, wild(DESERT));
        assertTrue(out.contains("[Alice] " + RED + "离开城镇,开始计算危险度!"));
        assertEquals(Map.of("DESERT", 0), biomes("Alice"));
        intervals(1);
        assertEquals(1, level("Alice"));
        // Entering a town tells her in green and drops her risk, and the run after that adds
        // nothing, so she stays at 0 with no entry.
        towny.move(alice, TOWN);
        assertTrue(out.contains("[Alice] " + GREEN + "进入城镇,危险度归零!"));
        intervals(1);
        assertEquals(0, level("Alice"));
        assertEquals(null, biomes("Alice"));
    }

    @Test
    void dyingDropsRiskAndRespawningInTheWildStartsAgain() {
        Player alice = server.join("Alice", wild(PLAINS), false);
        intervals(2);
        // Death drops her level from 2 to 0 at once.
        server.getPluginManager().callEvent(new PlayerDeathEvent(alice));
        assertEquals(0, level("Alice"));
        // Respawning in the wild starts tracking again at 0 in the respawn biome; respawning in
        // TOWN, below, leaves her untracked.
        server.respawn(alice, wild(FOREST));
        assertEquals(Map.of("FOREST", 0), biomes("Alice"));
        intervals(1);
        assertEquals(1, level("Alice"));
        server.getPluginManager().callEvent(new PlayerDeathEvent(alice));
        server.respawn(alice, TOWN);
        assertEquals(null, biomes("Alice"));
    }

    @Test
    void quittingKeepsRiskForRejoinAndNewPlayersStartInTheWildOnly() {
        Player alice = server.join("Alice", wild(PLAINS), false);
        intervals(2);
        // While she is offline her level reads 0, yet rejoining, even inside a town, brings back
        // the 2 she had.
        server.quit(alice);
        assertEquals(0, level("Alice"));
        server.join("Alice", TOWN, false);
        assertEquals(2, level("Alice"));
        // A newcomer is tracked only when joining outside a town: Bob in PLAINS starts at 0, while
        // Carol in TOWN has no entry.
        server.join("Bob", wild(PLAINS), false);
        assertEquals(Map.of("PLAINS", 0), biomes("Bob"));
        server.join("Carol", TOWN, false);
        assertEquals(null, biomes("Carol"));
    }

    @Test
    void debugSwitchIsForOperatorsOnly() {
        Player alice = server.join("Alice", TOWN, true);
        Player bob = server.join("Bob", TOWN, false);
        // Bob is no operator, so his pr gets no green reply and leaves logging off, which is why
        // Carol's join is not logged.
        server.dispatchCommand(bob, "pr");
        server.join("Carol", TOWN, false);
        // Alice's pr turns logging on, so Dave's join and his total of 1 after one run are logged;
        // her second pr turns it off, so neither Erin's join nor Dave's total of 2 after the next
        // run appears.
        server.dispatchCommand(alice, "pr");
        server.join("Dave", wild(PLAINS), false);
        intervals(1);
        server.dispatchCommand(alice, "pr");
        server.join("Erin", TOWN, false);
        intervals(1);
        assertTrue(out.containsAll(List.of("[Alice] " + GREEN + "危险度插件日志开启", "[Alice] " + GREEN + "危险度插件日志关闭",
                "[PlayerRisk] " + AQUA + "Dave进入了游戏", "[PlayerRisk] " + GREEN + "Dave的总危险度:1")));
        assertFalse(out.stream().anyMatch(line -> line.startsWith("[Bob] " + GREEN) || line.contains("Carol进入")
                || line.contains("Erin进入") || line.contains("总危险度:2")));
    }

    @Test
    void reloadReadsChangedConfigAndDropsAllRisk() throws Exception {
        Player alice = server.join("Alice", wild(PLAINS), false);
        Player bob = server.join("Bob", wild(PLAINS), false);
        intervals(1);
        // Bob is offline during the reload, so his 0 after rejoining shows that the kept risk of
        // absent players is dropped too.
        server.quit(bob);
        // An interval of 1 second is 20 ticks.
        Files.writeString(new File(folder, "plugins/PlayerRisk/config.yml").toPath(),
                "settings:\n  level-max: 50\n  increase-interval: 1\n");
        // The reload drops Alice's 1 to 0 but keeps her tracked, so 40 ticks at the new 20-tick
        // period give two runs and level 2.
        server.dispatchCommand(console, "pr reload");
        assertTrue(out.contains(GREEN + "危险度插件重载成功"));
        assertEquals(0, level("Alice"));
        server.join("Bob", TOWN, false);
        assertEquals(0, level("Bob"));
        server.getScheduler().tick(40);
        assertEquals(2, level("Alice"));
    }

    @Test
    void queryTellsTheSenderTotalAndBiomes() {
        server.join("Alice", wild(PLAINS), false);
        Player bob = server.join("Bob", TOWN, false);
        intervals(1);
        // Any player may query: Alice has total 1 and PLAINS 1, Nobody is not online and gets a
        // red reply, and Bob, in town, has total 0.
        server.dispatchCommand(bob, "pr query Alice");
        server.dispatchCommand(bob, "pr query Nobody");
        server.dispatchCommand(bob, "pr query Bob");
        assertTrue(out.containsAll(List.of("[Bob] " + AQUA + "总危险度为:1", "[Bob] " + GREEN + "PLAINS群系的危险度为:1",
                "[Bob] " + RED + "玩家Nobody不存在", "[Bob] " + AQUA + "总危险度为:0")));
    }

    @Test
    void clearIsForOperatorsAndOnlinePlayers() {
        Player alice = server.join("Alice", wild(PLAINS), false);
        intervals(1);
        // Clear needs an operator: Alice's own attempt leaves her at 1, and the console's clear
        // removes both her level and her biome map.
        server.dispatchCommand(alice, "pr clear Alice");
        assertEquals(1, level("Alice"));
        server.dispatchCommand(console, "pr clear Nobody");
        assertTrue(out.contains(RED + "Nobody玩家不存在!"));
        server.dispatchCommand(console, "pr clear Alice");
        assertEquals(0, level("Alice"));
        assertEquals(null, biomes("Alice"));
    }

    @Test
    void setCapsAtFiftyAndTellsEachBiome() {
        Player alice = server.join("Alice", TOWN, false);
        // A non-operator's set changes nothing; the console's 70 is held to 50, the total cap.
        server.dispatchCommand(alice, "pr set Alice 5");
        assertEquals(0, level("Alice"));
        server.dispatchCommand(console, "pr set Alice 70");
        assertEquals(50, level("Alice"));
        Map<String, Integer> biomes = biomes("Alice");
        // Alice gets one green message per biome with its value, and no other set message is
        // printed, whatever way the 50 is split among biomes.
        biomes.forEach((biome, risk) -> assertTrue(out.contains("[Alice] " + GREEN + biome + "群系的危险度被设置为:" + risk)));
        assertEquals(biomes.size(), out.stream().filter(line -> line.contains("群系的危险度被设置为:")).count());
    }

    @Test
    void placeholderGivesTheTotal() {
        Player alice = server.join("Alice", wild(PLAINS), false);
        intervals(3);
        // %prisk_level% becomes Alice's total after three runs.
        assertEquals("危险度 3", PlaceholderAPI.setPlaceholders(alice, "危险度 %prisk_level%"));
    }
}
