// The stand-in server's console: loads the one plug-in on the class path (data folder plugins/<name>/ here),
// then reads lines from standard input until "stop" or the end of input, playing the server's, Towny's and
// the players' part. The README lists its lines.
package org.bukkit;

import com.palmergames.bukkit.towny.TownyAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.block.Biome;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;

public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Server server = new Server(new File("."), out::println);
        server.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (line.isBlank()) continue;
            try {
                run(server, line.trim());
            } catch (RuntimeException e) {
                server.print("Cannot read \"" + line + "\": " + e);
            }
        }
        server.shutdown();
    }

    private static void run(Server server, String line) {
        String[] words = line.split("\\s+");
        TownyAPI towny = TownyAPI.getInstance();
        if (line.startsWith("/")) {
            server.dispatchCommand(server.getConsoleSender(), line.substring(1));
            return;
        }
        if (words[0].endsWith(":") && words[1].startsWith("/")) {
            String typed = line.substring(line.indexOf('/') + 1);
            server.dispatchCommand(player(server, words[0].substring(0, words[0].length() - 1)), typed);
            return;
        }
        switch (words[0]) {
            case "town" -> towny.claim(words[1], Integer.parseInt(words[2]), Integer.parseInt(words[3]));
            case "join" -> server.join(words[1], at(words), words.length > 5 && words[5].equals("op"));
            case "move" -> towny.move(player(server, words[1]), at(words));
            case "die" -> server.getPluginManager().callEvent(new PlayerDeathEvent(player(server, words[1])));
            case "respawn" -> server.respawn(player(server, words[1]), at(words));
            case "quit" -> server.quit(player(server, words[1]));
            case "wait" -> server.getScheduler().tick(Long.parseLong(words[1]) * 20);
            case "papi" -> server.print(PlaceholderAPI.setPlaceholders(player(server, words[1]), line.split("\\s+", 3)[2]));
            default -> throw new IllegalArgumentException("no such line");
        }
    }

    /** The spot X Z BIOME given after the name. */
    private static Location at(String[] words) {
        return new Location(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Biome.valueOf(words[4].toUpperCase()));
    }

    private static Player player(Server server, String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }
}
