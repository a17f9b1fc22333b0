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

    /** Types the lines and answers what the game printed for them; an exception the game reports fails the test. */
    String play(String... lines) throws Exception {
        // Cleared first, so the answer holds only the output of these lines.
        printed.reset();
        for (String line : lines) start.line(line);
        String answer = printed.toString(StandardCharsets.UTF_8);
        // The game prints this marker when a line fails; it is turned into a test failure here.
        if (answer.contains("[game] cannot do")) throw new AssertionError(answer);
        return answer;
    }

    /** Restarts with lines of the world's serverconfig file changed, given as pairs of line and change, as a player would edit it. */
    Game restartWith(String... changes) throws Exception {
        // The old game is stopped before its config file is edited and a new game is started on
        // the same folder.
        start.line("stop");
        Path config = world.resolve("serverconfig/jsg_anomalies-server.toml");
        // The file must already exist, written either by an earlier session or by the test itself.
        String toml = java.nio.file.Files.readString(config);
        // Changes come in pairs; an odd count throws on the missing replacement. String.replace
        // changes every matching occurrence, not just the first.
        for (int i = 0; i < changes.length; i += 2) toml = toml.replace(changes[i], changes[i + 1]);
        java.nio.file.Files.writeString(config, toml);
        return new Game(world);
    }

    /** A clean stop, then the next start on the same world. */
    Game restart() throws Exception {
        start.line("stop");
        return new Game(world);
    }
}
