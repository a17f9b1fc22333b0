/*
 * Drives the anomaly commands through a Game on a fresh world folder per test, and checks their
 * printed answers, where the player ends up and files written under the world folder. restart()
 * stops the running game and starts a new one on the same folder, so anything checked after it
 * must have been saved on stop. Tests compare where() strings before and after a command to show
 * whether the player moved. The snapshot tests look in the mirror_overworld folder for its
 * manifest to tell whether a stop copied the Overworld.
 */
package fr.dorrazo.anomalies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnomalyCommandsTest {
    /**
     * JUnit gives each test a new empty folder, so chances, snapshots and recorded origins from
     * one test never reach another.
     */
    @TempDir Path world;

    private static String where(Game game) {
        ServerPlayer p = game.start.player;
        // Joins the dimension key's location, the position and two more readings from the player
        // into one line, so two equal lines mean the player did not move or turn.
        return p.m_9236_().m_46472_().location() + " " + p.m_20182_() + " " + p.m_146908_() + " " + p.m_146909_();
    }

    @Test
    void statusAndChancesAreSavedAndRefusedPastTheirBounds() throws Exception {
        Game game = new Game(world);
        String status = game.play("/anomaly status");
        // A new world starts at 10% solar and 5% black hole, with no mirror snapshot yet, because
        // none is taken before a clean stop.
        assertTrue(status.contains("Mirror dimension: loaded | solar=10% | blackHole=5% | snapshot=missing"), status);
        assertTrue(status.contains("JSG send hook: ON | snapshot required: true"), status);
        game.play("/anomaly chance solar 20", "/anomaly chance blackhole 30");
        // Solar and black-hole chances share 100%: with black hole at 30, solar 80 would make 110,
        // so the command refuses and the saved 20 stays, as the check after the restart confirms.
        assertTrue(game.play("/anomaly chance solar 80").contains("cannot exceed 100%. Current other chance: 30%."));
        // 150 is outside the integer argument's own 0 to 100 range, so the answer is that range
        // message, not the sum message.
        assertTrue(game.play("/anomaly chance solar 150").contains("Integer must not be more than 100, found 150"));
        game = game.restart();
        // normal is what remains: 100 - 20 - 30 = 50.
        assertTrue(game.play("/anomaly chance show").contains("solar=20%, blackhole=30%, normal=50%"));
        // The chances are kept in the world's serverconfig TOML file, which is why they come back
        // after the restart.
        String toml = Files.readString(world.resolve("serverconfig/jsg_anomalies-server.toml"));
        assertTrue(toml.contains("solarFlareChance = 20") && toml.contains("blackHoleDeviationChance = 30"), toml);
    }

    @Test
    void mirrorAndReturnRecordTheOriginOnce() throws Exception {
        Game game = new Game(world);
        // Puts the player at a known place and rotation, so the origin recorded by /anomaly mirror
        // can be compared exactly after /anomaly return.
        game.play("tp minecraft:overworld 10.25 65 -7.5 33 12");
        String origin = where(game);
        game.play("/anomaly mirror");
        ServerPlayer player = game.start.player;
        assertEquals(AnomaliesMod.MIRROR, player.m_9236_().m_46472_());
        // Entering the mirror keeps the player within 13 blocks of the origin (squared distance
        // under 169), not necessarily on the same spot.
        assertTrue(player.m_20182_().m_82557_(new net.minecraft.world.phys.Vec3(10.25, 65, -7.5)) < 13 * 13);
        String inMirror = where(game);
        // A second mirror while inside must neither move the player nor replace the recorded
        // origin, which the exact return below depends on.
        assertTrue(game.play("/anomaly mirror").contains("Already in the mirror reality."));
        assertEquals(inMirror, where(game));
        assertTrue(game.play("/anomaly return").contains("Returned to recorded origin."));
        assertEquals(origin, where(game));
        // The origin is cleared once it is used, so a second return has nothing to go to.
        assertTrue(game.play("/anomaly return").contains("No recorded origin for this player."));
    }

    @Test
    void simulateFollowsTheChances() throws Exception {
        Game game = new Game(world);
        // With both chances at 0 every simulated activation is normal, so the player must not
        // move.
        game.play("/anomaly chance blackhole 0", "/anomaly chance solar 0");
        String before = where(game);
        assertTrue(game.play("/anomaly simulate").contains("No anomaly on this simulated activation."));
        assertEquals(before, where(game));
        // Solar at 100 makes the flare certain, and a simulated flare moves the player into the
        // mirror dimension.
        assertTrue(game.play("/anomaly chance solar 100", "/anomaly simulate").contains("Solar flare! Redirecting to mirror reality."));
        assertEquals(AnomaliesMod.MIRROR, game.start.player.m_9236_().m_46472_());
    }

    @Test
    void armedProbeDivertsTheNextDimensionChangeOnly() throws Exception {
        Game game = new Game(world);
        // Black hole 0 and solar 100 make the outcome of the armed probe certain.
        game.play("/anomaly chance blackhole 0", "/anomaly chance solar 100", "/anomaly arm");
        assertTrue(game.play("/anomaly probe").contains("Cross-dimension probe: ARMED"));
        // The tp goes to the Nether, and the tick lets the armed probe act on that dimension
        // change and send the player to the mirror instead.
        String diverted = game.play("tp minecraft:the_nether 0 65 0", "tick 1");
        assertTrue(diverted.contains("Solar flare: vortex diverted to mirror dimension"), diverted);
        assertEquals(AnomaliesMod.MIRROR, game.start.player.m_9236_().m_46472_());
        // Arming is refused while the player is in the mirror.
        assertTrue(game.play("/anomaly arm").contains("Leave mirror dimension before arming."));
        // Leaves the mirror, then arms and disarms, so the next change must go through unchanged
        // even though solar is still 100.
        game.play("/anomaly return", "tp minecraft:overworld 0 65 0", "/anomaly arm", "/anomaly disarm");
        assertTrue(game.play("/anomaly probe").contains("Cross-dimension probe: OFF"));
        game.play("tp minecraft:the_nether 0 65 0", "tick 2");
        assertEquals(Level.NETHER, game.start.player.m_9236_().m_46472_());
    }

    @Test
    void firstCleanStopSnapshotsTheOverworldIntoTheMirrorOnce() throws Exception {
        Game game = new Game(world);
        // The stone placed before the first clean stop must later appear at the same spot in the
        // mirror, which shows the Overworld was copied on that stop.
        game.play("tp minecraft:overworld 100 65 100", "setblock 100 65 103 stone");
        game = game.restart();
        Path mirror = world.resolve("dimensions/jsg_anomalies/mirror_overworld");
        Path manifest = mirror.resolve("anomalies_clone_manifest.json");
        // More than 100 region files shows that region data was copied, not just a manifest
        // written.
        assertTrue(Files.isRegularFile(manifest) && Files.list(mirror.resolve("region")).count() > 100);
        assertTrue(game.play("/anomaly cloneinfo").contains("Mirror snapshot found."));
        assertTrue(game.play("/anomaly status").contains("snapshot=present"));
        assertTrue(game.play("/anomaly mirror", "look 100 65 103").contains("[look] [100, 65, 103] minecraft:stone"));
        String written = Files.readString(manifest);
        // A second clean stop must leave the manifest text unchanged, so the snapshot is taken
        // once.
        game.restart();
        assertEquals(written, Files.readString(manifest));
    }

    @Test
    void aSnapshotSwitchedOnAfterAFirstSessionIsTakenWhileTheMirrorIsUntouched() throws Exception {
        // Writes a config with snapshots off before the first start, so the first session ends
        // with no snapshot.
        Files.createDirectories(world.resolve("serverconfig"));
        Files.writeString(world.resolve("serverconfig/jsg_anomalies-server.toml"), "[anomalies]\nautomaticMirrorSnapshot = false\n");
        // Switches snapshots on during that stop, so the next clean stop is the first one allowed
        // to take a snapshot.
        Game game = new Game(world).restartWith("automaticMirrorSnapshot = false", "automaticMirrorSnapshot = true");
        Path mirrors = world.resolve("dimensions/jsg_anomalies");
        assertFalse(Files.exists(mirrors.resolve("mirror_overworld/anomalies_clone_manifest.json")));
        game.restart();
        assertTrue(Files.isRegularFile(mirrors.resolve("mirror_overworld/anomalies_clone_manifest.json")));
        // Only mirror_overworld sits in the mirror folder afterwards, so the snapshot was written
        // in place with nothing renamed or moved beside it.
        assertEquals(1, Files.list(mirrors).count(), "nothing moved aside");
    }

    @Test
    void aFirstSessionThatVisitedTheMirrorTakesNoSnapshot() throws Exception {
        // A plain first session on the main world does take a snapshot, which is the contrast for
        // the second world below.
        new Game(world).restart();
        assertTrue(Files.isRegularFile(world.resolve("dimensions/jsg_anomalies/mirror_overworld/anomalies_clone_manifest.json")));
        // A new world folder, so the session below is a first session of its own.
        Path other = Files.createDirectory(world.resolve("other"));
        Game game = new Game(other);
        // Once the mirror has been entered, the first stop writes no manifest.
        game.play("/anomaly mirror", "/anomaly return");
        game.restart();
        assertFalse(Files.exists(other.resolve("dimensions/jsg_anomalies/mirror_overworld/anomalies_clone_manifest.json")));
    }
}
