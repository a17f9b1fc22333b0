/*
 * Checks how going through a Stargate triggers anomalies: a solar flare sends the traveler to
 * another idle gate, and a black hole sends them to the matching gate in the mirror, which keeps
 * the dialed address as a way home. build() places a gate at x 65 10 with a DHD beside it and
 * answers its address, cross() stands the player before gate x, dials and enters, and in() reports
 * dimension and position. Tests that need the mirror restart after building, because the
 * Overworld, gates included, is copied into the mirror on a clean stop.
 */
package fr.dorrazo.anomalies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tauri.jsg.api.stargate.EnumStargateState;
import dev.tauri.jsg.blockentity.stargate.StargateClassicBaseBE;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StargateAnomaliesTest {
    @TempDir Path world;

    private static StargateClassicBaseBE<?> gate(Game game, ResourceKey<Level> dimension, int x) {
        // Reads the block entity at the fixed gate spot x 65 10 in the given dimension.
        return (StargateClassicBaseBE<?>) game.start.server.m_129880_(dimension).m_7702_(new BlockPos(x, 65, 10));
    }

    /** A gate facing south at (x, 65, 10) with its DHD beside it; answers the gate's address. */
    private static String build(Game game, String dimension, int x) throws Exception {
        game.play("tp " + dimension + " " + x + " 65 0", "setblock " + x + " 65 10 jsg:stargate_milkyway_base_block", "setblock " + (x + 3) + " 65 12 jsg:dhd_block");
        // Uses the player's dimension after the tp, so the gate is read where it was just built.
        return gate(game, game.start.player.m_9236_().m_46472_(), x).getAddress().toString();
    }

    /** Gates A at x 0 and B at x 60 in the Overworld; answers B's address. */
    private static String twoGates(Game game) throws Exception {
        build(game, "minecraft:overworld", 0);
        return build(game, "minecraft:overworld", 60);
    }

    private static String cross(Game game, String from, int x, String address) throws Exception {
        // x + 0.5 and 12.5 put the player at the centre of the block two along z from the gate,
        // with rotation 0 0.
        return game.play("tp " + from + " " + (x + 0.5) + " 65 12.5 0 0", "dial " + address, "enter");
    }

    private static String in(Game game) { return game.start.player.m_9236_().m_46472_().location() + " " + game.start.player.m_20182_(); }

    @Test
    void solarFlareThrowsTheTravelerToAnotherIdleGate() throws Exception {
        Game game = new Game(world);
        String b = twoGates(game);
        // The Nether gate is the third, idle gate a flare may pick.
        build(game, "minecraft:the_nether", 0);
        game = game.restart();
        game.play("/anomaly chance blackhole 0", "/anomaly chance solar 100");
        assertTrue(cross(game, "minecraft:overworld", 0, b).contains("Anomaly: Solar flare. Wormhole redirected to minecraft:the_nether"));
        // The traveler arrives at the Nether gate's spot.
        assertEquals("minecraft:the_nether (0.50, 65.00, 12.50)", in(game));
        // Entering the still-open wormhole again meets no anomaly and reaches B at x 60.
        String again = game.play("tp minecraft:overworld 0.5 65 12.5", "enter");
        assertFalse(again.contains("Anomaly"), again);
        assertEquals("minecraft:overworld (60.50, 65.00, 12.50)", in(game));
    }

    @Test
    void solarFlareWithoutAThirdGateKeepsTheDestination() throws Exception {
        Game game = new Game(world);
        String b = twoGates(game);
        game.play("/anomaly chance blackhole 0", "/anomaly chance solar 100");
        // With only A and B there is no other gate, so B is kept.
        assertTrue(cross(game, "minecraft:overworld", 0, b).contains("no usable alternative Stargate was found"));
        assertEquals("minecraft:overworld (60.50, 65.00, 12.50)", in(game));
    }

    @Test
    void blackHoleLeadsToTheMirroredGateWhichClosesWithTheSource() throws Exception {
        Game game = new Game(world);
        String b = twoGates(game);
        // c is the Nether gate's address, dialed later from the mirror.
        String c = build(game, "minecraft:the_nether", 0);
        // The restart copies gates A and B into the mirror.
        game = game.restart();
        game.play("/anomaly chance solar 0", "/anomaly chance blackhole 100");
        assertTrue(cross(game, "minecraft:overworld", 0, b).contains("Black-hole disturbance. Wormhole redirected to jsg_anomalies:mirror_overworld"));
        // The traveler comes out at the mirror copy of A, at x 0, not at B.
        assertEquals("jsg_anomalies:mirror_overworld (0.50, 65.00, 12.50)", in(game));
        assertEquals(EnumStargateState.ENGAGED, gate(game, AnomaliesMod.MIRROR, 0).getDialingManager().getStargateState());
        // The mirror keeps B's address as the one first dialed.
        assertTrue(game.play("/anomaly address").contains("Recorded target JSG address: " + b));
        // Up to 240 ticks while the Overworld source gate stays engaged, then one more for the
        // mirror gate to go idle with it.
        for (int t = 0; t < 240 && gate(game, Level.OVERWORLD, 0).getDialingManager().getStargateState().engaged(); t++) game.play("tick 1");
        game.play("tick 1");
        assertEquals(EnumStargateState.IDLE, gate(game, AnomaliesMod.MIRROR, 0).getDialingManager().getStargateState());
        game.play("/anomaly chance blackhole 0");
        // With black hole 0, dialing C from the mirror is a normal trip, not a way home, and it
        // lands in the Nether after 5 ticks.
        assertFalse(cross(game, "jsg_anomalies:mirror_overworld", 0, c).contains("Original dial address recognized"));
        game.play("tick 5");
        assertEquals("minecraft:the_nether (0.50, 65.00, 12.50)", in(game));
    }

    @Test
    void dialingTheRecordedAddressFromTheMirrorBringsTheTravelerHome() throws Exception {
        Game game = new Game(world);
        String b = twoGates(game);
        game = game.restart();
        game.play("/anomaly chance solar 0", "/anomaly chance blackhole 100");
        cross(game, "minecraft:overworld", 0, b);
        game.play("tick 120", "/anomaly chance blackhole 0");
        // Dialing B's recorded address from the mirror copy of A is recognized as the way home.
        String back = cross(game, "jsg_anomalies:mirror_overworld", 0, b);
        assertTrue(back.contains("Original dial address recognized; returning to reality of origin..."), back);
        // First the traveler reaches the mirror copy of B at x 60, then within 3 ticks is moved to
        // gate A in the Overworld.
        assertEquals("jsg_anomalies:mirror_overworld (60.50, 65.00, 12.50)", in(game));
        game.play("tick 3");
        assertEquals("minecraft:overworld (0.50, 65.00, 12.50)", in(game));
        // The recorded address is cleared by the return.
        assertTrue(game.play("/anomaly address").contains("No JSG address recorded yet."));
    }

    @Test
    void blackHoleNeedsASnapshotAndAMirroredGate() throws Exception {
        Game game = new Game(world);
        String b = twoGates(game);
        game.play("/anomaly chance solar 0", "/anomaly chance blackhole 100");
        // Without a restart there is no snapshot, so the black hole does nothing and the trip ends
        // at B.
        String crossed = cross(game, "minecraft:overworld", 0, b);
        assertFalse(crossed.contains("Anomaly") || crossed.contains("Black-hole"), crossed);
        assertEquals("minecraft:overworld (60.50, 65.00, 12.50)", in(game));
        game = game.restart();
        // A gate built after the snapshot, at x 120, has no mirror copy, so the black hole is
        // skipped and the trip ends at B.
        build(game, "minecraft:overworld", 120);
        assertTrue(cross(game, "minecraft:overworld", 120, b).contains("Black-hole anomaly skipped: mirror Stargate unavailable."));
        assertEquals("minecraft:overworld (60.50, 65.00, 12.50)", in(game));
    }

    @Test
    void mirrorGatesAndDhdsNearVisitorsAreSupplied() throws Exception {
        Game game = new Game(world);
        // One Overworld gate, which the restart copies into the mirror.
        build(game, "minecraft:overworld", 0);
        game = game.restart();
        String supplied = game.play("tick 100", "/anomaly mirror", "tick 100", "look");
        // Near a visitor, the mirror gate gets creative capacitors in slots 4 and 5 and its DHD a
        // crystal in slot 1.
        assertTrue(supplied.contains("inventory [4: 1 jsg:capacitor_block_creative, 5: 1 jsg:capacitor_block_creative]"), supplied);
        assertTrue(supplied.contains("inventory [1: 1 jsg:crystal_glyph_dhd]"), supplied);
        String overworld = game.play("/anomaly return", "tick 100", "look");
        // The Overworld DHD gets nothing: it stays linked to the gate at 0 65 10 with an empty
        // inventory, and no capacitor appears.
        assertTrue(overworld.contains("dhd linked to [0, 65, 10], inventory [empty]") && !overworld.contains("capacitor"), overworld);
    }
}
