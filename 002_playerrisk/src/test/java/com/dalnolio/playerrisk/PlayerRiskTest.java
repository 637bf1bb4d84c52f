/*
 * Drives the PlayerRisk plug-in on a fresh server for each test, with the Spawn town block around
 * TOWN claimed. It checks risk through PlayerRiskManager, through the printed lines and through
 * the boolean each dispatched command returns, where false marks a refused or malformed command.
 * Here tracking starts when a player walks out of a town, which outOfTown sets up, not when one
 * joins in the wild. intervals(n) advances n timer runs of 1200 ticks.
 */
package com.dalnolio.playerrisk;

import static org.bukkit.ChatColor.AQUA;
import static org.bukkit.ChatColor.GREEN;
import static org.bukkit.ChatColor.RED;
import static org.bukkit.block.Biome.DESERT;
import static org.bukkit.block.Biome.FOREST;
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
    private static final Location TOWN = new Location(3, 3, PLAINS);
    @TempDir
    File folder;
    private final List<String> out = new ArrayList<>();
    private Server server;
    private CommandSender console;
    private TownyAPI towny;
    private PlayerRisk plugin;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder, out::add);
        console = server.getConsoleSender();
        towny = TownyAPI.getInstance();
        towny.claim("Spawn", 0, 0);
        plugin = (PlayerRisk) server.load();
    }

    private static Location wild(Biome biome) {
        return new Location(100, 100, biome);
    }

    /** A player who comes online in town and walks out into the plains, where tracking starts. */
    private Player outOfTown(String name) {
        // Joining in TOWN tracks nothing; the move out fires Towny's leave event, which is what
        // starts tracking at 0 in PLAINS.
        Player player = server.join(name, TOWN, false);
        towny.move(player, wild(PLAINS));
        return player;
    }

    /** Runs the timer that many times at the default interval of 60 seconds. */
    private void intervals(int count) {
        server.getScheduler().tick(1200L * count);
    }

    private int level(String name) {
        return plugin.getPlayerRiskManager().getPlayerRiskLevel(name);
    }

    private Map<String, Integer> biomes(String name) {
        return plugin.getPlayerRiskManager().getPlayerBiomeRisk().get(name);
    }

    @Test
    void enableWritesConfigTakesBothLabelsAndStartsTimer() {
        assertTrue(new File(folder, "plugins/PlayerRisk/config.yml").isFile());
        // Both labels reach the handler: each query for a name not online prints the same red
        // line, two in all.
        server.dispatchCommand(console, "pr query Nobody");
        server.dispatchCommand(console, "playerrisk query Nobody");
        assertEquals(2, out.stream().filter((RED + "玩家Nobody不存在")::equals).count());
        outOfTown("Alice");
        // The first run comes within one tick and the next a full period later: level 1 after 1
        // and after 1200 ticks, 2 after tick 1201.
        server.getScheduler().tick(1);
        assertEquals(1, level("Alice"));
        server.getScheduler().tick(1199);
        assertEquals(1, level("Alice"));
        server.getScheduler().tick(1);
        assertEquals(2, level("Alice"));
    }

    @Test
    void timerCapsEachBiomeOneAboveAFifthAndNotTheTotal() {
        Player alice = outOfTown("Alice");
        List<Biome> visited = List.of(PLAINS, DESERT, FOREST, TAIGA, SWAMP);
        for (Biome biome : visited) {
            // A move from wild to wild fires no town event, so the timer takes the biome where she
            // now stands.
            towny.move(alice, wild(biome));
            // Twelve runs stop each biome at 11, and with no cap on the total the five biomes add
            // up to 5 × 11 = 55.
            intervals(12);
            assertEquals(11, biomes("Alice").get(biome.name()));
        }
        assertEquals(55, level("Alice"));
    }

    @Test
    void leavingTownStartsAtZeroAndEnteringDropsRisk() {
        Player alice = server.join("Alice", TOWN, false);
        // Leaving town starts DESERT at 0.
        towny.move(alice, wild(DESERT));
        assertEquals(Map.of("DESERT", 0), biomes("Alice"));
        intervals(1);
        assertEquals(1, level("Alice"));
        // Entering town drops the risk, and the run after it adds nothing.
        towny.move(alice, TOWN);
        intervals(1);
        assertEquals(0, level("Alice"));
        assertEquals(null, biomes("Alice"));
    }

    @Test
    void dyingDropsRisk() {
        Player alice = outOfTown("Alice");
        intervals(2);
        // After death the next run still leaves her at 0 with no entry, so death also stops
        // tracking.
        server.getPluginManager().callEvent(new PlayerDeathEvent(alice));
        intervals(1);
        assertEquals(0, level("Alice"));
        assertEquals(null, biomes("Alice"));
    }

    @Test
    void quittingKeepsRiskForRejoinAndNewPlayersWaitForLeavingTown() {
        Player alice = outOfTown("Alice");
        intervals(2);
        // While offline her level reads 0; rejoining in TOWN restores the 2.
        server.quit(alice);
        assertEquals(0, level("Alice"));
        server.join("Alice", TOWN, false);
        assertEquals(2, level("Alice"));
        // Joining in the wild starts nothing: after a run Bob still has no entry.
        server.join("Bob", wild(PLAINS), false);
        intervals(1);
        assertEquals(null, biomes("Bob"));
    }

    @Test
    void reloadIsForOperatorsReadsChangedConfigAndDropsAllRisk() throws Exception {
        Player alice = outOfTown("Alice");
        intervals(1);
        Files.writeString(new File(folder, "plugins/PlayerRisk/config.yml").toPath(),
                "settings:\n  level-max: 50\n  increase-interval: 1\n");
        // A non-operator's reload returns false and leaves her 1; the console's returns true and
        // drops her to 0.
        assertFalse(server.dispatchCommand(alice, "pr reload"));
        assertEquals(1, level("Alice"));
        assertTrue(server.dispatchCommand(console, "pr reload"));
        assertTrue(out.contains(GREEN + "危险度插件重载成功"));
        assertEquals(0, level("Alice"));
        // Still tracked at zero, she gains one each 20-tick run of the new 1-second interval: two
        // runs in 40 ticks.
        server.getScheduler().tick(40);
        assertEquals(2, level("Alice"));
    }

    @Test
    void queryTellsTheSenderTotalAndBiomes() {
        outOfTown("Alice");
        Player bob = server.join("Bob", TOWN, false);
        intervals(1);
        // Query returns true for any online name, Bob's own included (total 0 since he is in
        // town); a name not online gets the red line and false.
        assertTrue(server.dispatchCommand(bob, "pr query Alice"));
        assertTrue(server.dispatchCommand(bob, "pr query Bob"));
        assertFalse(server.dispatchCommand(bob, "pr query Nobody"));
        assertTrue(out.containsAll(List.of("[Bob] " + AQUA + "总危险度为:1", "[Bob] " + GREEN + "PLAINS群系的危险度为:1",
                "[Bob] " + AQUA + "总危险度为:0", "[Bob] " + RED + "玩家Nobody不存在")));
    }

    @Test
    void clearIsForOperatorsAndOnlinePlayers() {
        Player alice = outOfTown("Alice");
        intervals(1);
        // A non-operator's clear and a clear of a name not online both return false and change
        // nothing; the console's clear drops Alice to 0 and removes her biome map.
        assertFalse(server.dispatchCommand(alice, "pr clear Alice"));
        assertEquals(1, level("Alice"));
        assertFalse(server.dispatchCommand(console, "pr clear Nobody"));
        assertTrue(out.contains(RED + "Nobody玩家不存在!"));
        assertTrue(server.dispatchCommand(console, "pr clear Alice"));
        assertEquals(0, level("Alice"));
        assertEquals(null, biomes("Alice"));
    }

    @Test
    void placeholderGivesTheTotalAndLeavesUnknownOnesAsTyped() {
        Player alice = outOfTown("Alice");
        intervals(3);
        // The plug-in answers only level; %prisk_other% gets no value and stays as typed.
        assertEquals("危险度 3 %prisk_other%", PlaceholderAPI.setPlaceholders(alice, "危险度 %prisk_level% %prisk_other%"));
    }
}
