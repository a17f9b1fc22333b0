/*
 * Checks the mirror doubles that spawn near players in the mirror: where they appear, whom they
 * copy, how they act when watched or unwatched, when they turn hostile, how death and restarts
 * delay respawning, and how one uses a nearby Stargate. doubles() reads every double now in the
 * mirror level, awaitDouble() ticks until one exists, and face() turns the player towards it or
 * away from it with an in-place tp. Most tests first set hostileChancePercent through restartWith,
 * so the double's behaviour is predictable.
 */
package fr.dorrazo.anomalies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tauri.jsg.blockentity.stargate.StargateClassicBaseBE;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MirrorDoublesTest {
    @TempDir Path world;

    private static List<MirrorDouble> doubles(Game game) {
        // Keeps only the MirrorDouble objects from what the mirror level returns; when that is not
        // a List, the answer is empty.
        return game.start.server.m_129880_(AnomaliesMod.MIRROR).m_8583_() instanceof List<?> all
                ? all.stream().filter(e -> e instanceof MirrorDouble).map(e -> (MirrorDouble) e).toList() : List.of();
    }

    /** Ticks until the player's double stands in the mirror. */
    private static MirrorDouble awaitDouble(Game game) throws Exception {
        // At most 30 steps of 100 ticks, 3000 ticks in all, stopping as soon as a double exists;
        // null means none came.
        for (int t = 0; t < 30 && doubles(game).isEmpty(); t++) game.play("tick 100");
        return doubles(game).isEmpty() ? null : doubles(game).get(0);
    }

    /** Turns the player towards (or away from) the double. */
    private static void face(Game game, MirrorDouble d, boolean towards) throws Exception {
        ServerPlayer p = game.start.player;
        double dx = d.m_20185_() - p.m_20185_(), dz = d.m_20189_() - p.m_20189_();
        // atan2(-dx, dz) gives the yaw that points along the offset from player to double, and
        // adding 180 turns the player's back to it; for a double 10 blocks along z (dx 0, dz 10)
        // the yaw is 0, or 180 facing away.
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz)) + (towards ? 0 : 180);
        // Aims at a point 0.45 below the double's m_20188_ value over the horizontal distance; a
        // target above the player gives a negative pitch.
        float pitch = (float) -Math.toDegrees(Math.atan2(d.m_20188_() - 0.45 - p.m_20188_(), Math.sqrt(dx * dx + dz * dz)));
        // The turn is made by teleporting on the spot; facing away also levels the pitch to 0.
        game.play("tp jsg_anomalies:mirror_overworld " + p.m_20185_() + " " + p.m_20186_() + " " + p.m_20189_() + " " + yaw + " " + (towards ? pitch : 0));
    }

    @Test
    void aDoubleSpawnsNearEachMirrorVisitorWithinTheLimits() throws Exception {
        Game game = new Game(world);
        // 2000 ticks in the Overworld spawn no double, because doubles appear only near mirror
        // visitors.
        game.play("tick 2000");
        assertTrue(doubles(game).isEmpty());
        game.play("/anomaly mirror");
        MirrorDouble d = awaitDouble(game);
        assertNotNull(d);
        double distance = Math.sqrt(d.m_20280_(game.start.player));
        // A new double appears between 26 and 46 blocks from the player.
        assertTrue(distance >= 26 && distance <= 46, "distance " + distance);
        // The double carries the imitated player's name, Dev, and id.
        assertEquals("Dev", d.m_7755_().getString());
        assertEquals(game.start.player.m_20148_(), d.imitatedId());
        game.play("tick 2000");
        // Another 2000 ticks add no second double for the same visitor.
        assertEquals(1, doubles(game).size());
        // Removed before the restart, so the next checks start with no double.
        d.discard();
        // maxDoubles 0 forbids any spawn.
        game = game.restartWith("maxDoubles = 8", "maxDoubles = 0");
        game.play("tick 2000");
        assertTrue(doubles(game).isEmpty());
        // Restores the limit but turns off the enabled setting, which also stops spawning.
        game = game.restartWith("maxDoubles = 0", "maxDoubles = 8", "enabled = true", "enabled = false");
        game.play("tick 2000");
        assertTrue(doubles(game).isEmpty());
    }

    @Test
    void aWatchedDoubleHidesAndAnUnwatchedOneFollows() throws Exception {
        // Hostile chance 0, so watching never makes this double hostile.
        Game game = new Game(world).restartWith("hostileChancePercent = 30", "hostileChancePercent = 0");
        game.play("/anomaly mirror");
        MirrorDouble d = awaitDouble(game);
        // With the player's back turned for 400 ticks, the double closes to under 24 blocks.
        face(game, d, false);
        game.play("tick 400");
        assertTrue(Math.sqrt(d.m_20280_(game.start.player)) < 24, "follows to " + Math.sqrt(d.m_20280_(game.start.player)));
        // Once watched, it crouches within 30 ticks, and 30 ticks later it has either moved
        // further off or left the player's sight.
        face(game, d, true);
        double before = d.m_20280_(game.start.player);
        game.play("tick 30");
        assertTrue(d.sneakingLikePlayer());
        game.play("tick 30");
        assertTrue(d.m_20280_(game.start.player) > before || !game.start.player.m_142582_(d), "still in sight");
        String heard = "";
        // Whispers are random, so up to 12 steps of 2000 ticks are allowed for one echo line
        // naming Dev.
        for (int t = 0; t < 12 && !heard.contains("[Mirror Echo] Dev: "); t++) heard = game.play("tick 2000");
        assertTrue(heard.contains("[Mirror Echo] Dev: "), heard);
        game = game.restartWith("whispers = true", "whispers = false");
        // With whispers off, none may appear over the same span.
        for (int t = 0; t < 12; t++) assertFalse(game.play("tick 2000").contains("[Mirror Echo]"));
    }

    @Test
    void aDoubleTurnsHostileAfterWatchingOrWhenHit() throws Exception {
        // Hostile chance 100 turns the double hostile; the loop allows up to 2000 ticks for that.
        Game game = new Game(world).restartWith("hostileChancePercent = 30", "hostileChancePercent = 100");
        game.play("/anomaly mirror");
        MirrorDouble d = awaitDouble(game);
        for (int t = 0; t < 20 && !d.hostile(); t++) game.play("tick 100");
        assertTrue(d.hostile());
        String attacked = game.play("tick 400");
        // A hostile double comes within 6 blocks, its attack gives wither and slowness, and its
        // main hand holds Items.f_42388_.
        assertTrue(attacked.contains("effect wither") && attacked.contains("effect slowness"), attacked);
        assertTrue(d.m_20280_(game.start.player) < 6 * 6);
        assertTrue(d.getItemBySlot(EquipmentSlot.MAINHAND).m_150930_(Items.f_42388_));
        d.discard();
        // A double summoned with chance 0 starts peaceful, and a single hit turns it hostile and
        // arms it the same way.
        game = game.restartWith("hostileChancePercent = 100", "hostileChancePercent = 0");
        game.play("summon jsg_anomalies:mirror_double 0.5 65 3.5");
        MirrorDouble peaceful = doubles(game).get(0);
        assertFalse(peaceful.hostile());
        game.play("attack 1");
        assertTrue(peaceful.hostile() && peaceful.getItemBySlot(EquipmentSlot.MAINHAND).m_150930_(Items.f_42388_));
    }

    @Test
    void aDeadDoubleWaitsForItsCooldownAndALivingOneIsKept() throws Exception {
        // Respawn cooldown is cut to 6 seconds so the test can wait it out in real time.
        Game game = new Game(world).restartWith("respawnCooldownSeconds = 300", "respawnCooldownSeconds = 6");
        game.play("/anomaly mirror");
        MirrorDouble d = awaitDouble(game);
        // A hit of 5 from 2 blocks away leaves the double at 20 - 5 = 15 health, which the restart
        // must keep along with its name, id and hostility.
        game.play("tp jsg_anomalies:mirror_overworld " + d.m_20185_() + " " + d.m_20186_() + " " + (d.m_20189_() - 2), "attack 5");
        game = game.restart();
        d = doubles(game).get(0);
        assertEquals("Dev", d.m_7755_().getString());
        assertEquals(game.start.player.m_20148_(), d.imitatedId());
        String kept = game.play("tp jsg_anomalies:mirror_overworld " + d.m_20185_() + " " + d.m_20186_() + " " + (d.m_20189_() - 2), "look");
        assertTrue(d.hostile() && kept.contains("jsg_anomalies:mirror_double \"Dev\"") && kept.contains("health 15.0"), kept);
        // A hit of 100 kills it; the wall-clock time is noted because the cooldown runs in real
        // seconds.
        game.play("attack 100");
        long died = System.currentTimeMillis();
        assertTrue(d.m_213877_());
        game.play("tick 1000");
        assertTrue(doubles(game).isEmpty());
        // The cooldown outlasts a restart, so there is still no double after it.
        game = game.restart();
        game.play("tick 1000");
        assertTrue(doubles(game).isEmpty());
        // Sleeps until 6 seconds have passed since the death, after which a double must spawn
        // again.
        Thread.sleep(Math.max(0, died + 6000 - System.currentTimeMillis()));
        assertNotNull(awaitDouble(game));
    }

    /** A gate in the Nether, then, in the mirror, a gate with its DHD a few blocks from the player's double. */
    private static StargateClassicBaseBE<?> gateBesideTheDouble(Game game) throws Exception {
        // The Nether gate gives the mirror gate a place to dial.
        game.play("tp minecraft:the_nether 0 65 0", "setblock 0 65 10 jsg:stargate_milkyway_base_block", "/anomaly mirror");
        MirrorDouble d = awaitDouble(game);
        BlockPos at = d.m_20183_();
        // The gate stands 6 blocks along x from the double, and the DHD 9 along x and 2 along z.
        game.play("setblock " + (at.m_123341_() + 6) + " 65 " + at.m_123343_() + " jsg:stargate_milkyway_base_block",
                "setblock " + (at.m_123341_() + 9) + " 65 " + (at.m_123343_() + 2) + " jsg:dhd_block");
        // Turning away leaves the double unwatched.
        face(game, d, false);
        return (StargateClassicBaseBE<?>) game.start.player.m_9236_().m_7702_(at.m_7918_(6, 0, 0));
    }

    @Test
    void aCuriousDoubleDialsANearbyGateAndEscapesThroughIt() throws Exception {
        Game game = new Game(world).restartWith("hostileChancePercent = 30", "hostileChancePercent = 0");
        StargateClassicBaseBE<?> gate = gateBesideTheDouble(game);
        MirrorDouble d = doubles(game).get(0);
        int t = 0;
        while (t++ < 120 && !gate.getDialingManager().getStargateState().engaged()) game.play("tick 10");
        assertTrue(gate.getDialingManager().getStargateState().engaged(), "never dialed");
        while (t++ < 240 && doubles(game).contains(d)) game.play("tick 1");
        // The double leaves through the gate into the Nether.
        assertEquals(Level.NETHER, d.m_9236_().m_46472_());
        game.play("tick 20");
        // 20 ticks later the gate is no longer engaged.
        assertFalse(gate.getDialingManager().getStargateState().engaged());
        // After the escape, the cooldown for the player's id forbids a new double.
        assertFalse(MirrorDoubleCooldowns.get(game.start.server.m_129880_(AnomaliesMod.MIRROR)).canSpawn(game.start.player.m_20148_()));
        // A fresh world with gateCuriosity off: the same setup never dials in 1500 ticks.
        game = new Game(Files.createDirectory(world.resolve("other"))).restartWith("gateCuriosity = true", "gateCuriosity = false", "hostileChancePercent = 30", "hostileChancePercent = 0");
        gate = gateBesideTheDouble(game);
        game.play("tick 1500");
        assertFalse(gate.getDialingManager().getStargateState().engaged());
    }
}
