package fr.dorrazo.anomalies;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import standin.Start;

/** The stand-in game as README's start runs it, on a test's own world folder, with what it prints kept. */
final class Game {
    final Path world;
    final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    final Start start;

    Game(Path world) throws Exception {
        this.world = world;
        start = new Start(world, new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    /** Types the lines and answers what the game printed for them. */
    String play(String... lines) throws Exception {
        printed.reset();
        for (String line : lines) start.line(line);
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** Restarts with one line of the world's serverconfig file changed, as a player would edit it. */
    Game restartWith(String line, String changed) throws Exception {
        start.line("stop");
        Path config = world.resolve("serverconfig/jsg_anomalies-server.toml");
        java.nio.file.Files.writeString(config, java.nio.file.Files.readString(config).replace(line, changed));
        return new Game(world);
    }

    /** A clean stop, then the next start on the same world. */
    Game restart() throws Exception {
        start.line("stop");
        return new Game(world);
    }
}
