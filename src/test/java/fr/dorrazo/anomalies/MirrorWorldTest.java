/*
 * Checks how mirror chunks differ from the Overworld: a Nether surface, ruins with a chest,
 * daylight protection for undead, slowing water, and particles, sounds and visual lightning. Each
 * feature has its own config switch, and each test turns it off through restartWith and checks the
 * effect is gone. ruinChest() scans the loaded mirror chunks for a chest, and zombie() picks the
 * zombie line out of the player's look.
 */
package fr.dorrazo.anomalies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MirrorWorldTest {
    @TempDir Path world;

    @Test
    void mirrorChunksGetANetherSurfaceUnlessSwitchedOff() throws Exception {
        Game game = new Game(world);
        // The Overworld surface at 0 64 0 is grass.
        assertTrue(game.play("look 0 64 0").contains("minecraft:grass_block"));
        // Three mirror spots, two of them neighbours at x 200 and 201, must all be without grass.
        String mirror = game.play("/anomaly mirror", "look 0 64 0", "look 200 64 200", "look 201 64 200");
        assertFalse(mirror.contains("grass_block"), mirror);
        assertTrue(mirror.matches("(?s).*minecraft:(soul_soil|soul_sand|netherrack|basalt).*"), mirror);
        // After switching it off, chunks at 400 400, not loaded before, keep their grass.
        game = game.restartWith("netherSurface = true", "netherSurface = false");
        assertTrue(game.play("look 400 64 400").contains("minecraft:grass_block"));
    }

    private static ChestBlockEntity ruinChest(ServerLevel level) {
        // Answers the first chest block entity in any loaded chunk, or null; the test places no
        // chest, so any found comes from a ruin.
        for (LevelChunk chunk : level.chunks.values()) for (var be : chunk.m_62954_().values()) if (be instanceof ChestBlockEntity chest) return chest;
        return null;
    }

    @Test
    void ruinsStandInSomeMirrorChunksAndEachChunkIsDecidedOnce() throws Exception {
        Game game = new Game(world);
        game.play("/anomaly mirror");
        ServerLevel mirror = game.start.player.m_284548_();
        // Moves 144 blocks along x up to 8 times, ticking 120 each time, loading new chunks until
        // one holds a ruin chest.
        for (int x = 0; x < 8 && ruinChest(mirror) == null; x++) game.play("tp jsg_anomalies:mirror_overworld " + x * 144 + " 66 300", "tick 120");
        ChestBlockEntity chest = ruinChest(mirror);
        assertNotNull(chest);
        BlockPos at = chest.m_58899_();
        String look = game.play("look " + at.m_123341_() + " " + at.m_123342_() + " " + at.m_123343_());
        // The chest lists a slot 0 entry and coal.
        assertTrue(look.contains("minecraft:chest chest [0: ") && look.contains("minecraft:coal"), look);
        int walls = 0;
        // Counts the 25 spots from -3 to 1 on x and z around the chest, at its height, that hold
        // either wall block; at least 12 must.
        for (int dx = -3; dx <= 1; dx++) for (int dz = -3; dz <= 1; dz++) {
            if (mirror.m_8055_(at.m_7918_(dx, 0, dz)).m_60713_(Blocks.f_50735_) || mirror.m_8055_(at.m_7918_(dx, 0, dz)).m_60713_(Blocks.f_50224_)) walls++;
        }
        assertTrue(walls >= 12, "walls " + walls);
        // Clears the whole 5 by 5 by 2 ruin area to air.
        for (int dx = -3; dx <= 1; dx++) for (int dz = -3; dz <= 1; dz++) for (int dy = 0; dy <= 1; dy++) {
            game.play("setblock " + (at.m_123341_() + dx) + " " + (at.m_123342_() + dy) + " " + (at.m_123343_() + dz) + " air");
        }
        game = game.restart();
        game.play("tick 400");
        // After the restart and 400 more ticks the cleared spot is still air, so the chunk's ruin
        // was not placed again.
        assertEquals(Blocks.AIR, game.start.server.m_129880_(AnomaliesMod.MIRROR).m_8055_(at).m_60734_());
    }

    /** What the player's look says of the zombie nearby. */
    private static String zombie(Game game) throws Exception {
        return game.play("look").lines().filter(line -> line.contains("minecraft:zombie")).findFirst().orElseThrow();
    }

    @Test
    void undeadBurnInDaylightExceptInTheMirror() throws Exception {
        Game game = new Game(world);
        // At time 6000, 60 ticks are enough for an Overworld zombie to catch fire and lose health.
        game.play("time 6000", "summon zombie 3 65 3", "tick 60");
        String burning = zombie(game);
        assertTrue(burning.contains("on fire") && !burning.contains("health 20.0"), burning);
        game.play("/anomaly mirror", "summon zombie 3 65 3", "tick 60");
        String spared = zombie(game);
        // In the mirror the zombie keeps its full 20 health and carries a hidden fire resistance
        // effect.
        assertTrue(spared.contains("health 20.0") && spared.contains("fire_resistance 20 ticks (hidden)"), spared);
        // With undeadDaylight off the mirror zombie burns as well.
        game = game.restartWith("undeadDaylight = true", "undeadDaylight = false");
        game.play("time 6000", "tick 60");
        String unprotected = zombie(game);
        assertTrue(!unprotected.contains("health 20.0") && !unprotected.contains("fire_resistance"), unprotected);
    }

    @Test
    void darkWaterSlowsPlayersInTheMirrorOnly() throws Exception {
        Game game = new Game(world);
        // Water in the Overworld slows no one.
        assertFalse(game.play("setblock 0 65 0 water", "tick 20").contains("slowness"));
        // In the mirror, 10 ticks in water give slowness at level 1, shown as hidden in look.
        assertTrue(game.play("/anomaly mirror", "setblock 0 65 0 water", "tick 10").contains("[received] effect slowness x1"));
        assertTrue(game.play("look").contains("slowness") && game.play("look").contains("(hidden)"));
        game = game.restartWith("darkWater = true", "darkWater = false");
        // Switched off, 40 ticks in the same water give none.
        assertFalse(game.play("tick 40").contains("slowness"));
    }

    @Test
    void mirrorAtmosphereReachesVisitorsAndStormsBringVisualLightning() throws Exception {
        // Turns off the enabled setting so no double spawns during the checks.
        Game game = new Game(world).restartWith("enabled = true", "enabled = false");
        // Outside the mirror the player receives nothing.
        assertFalse(game.play("tick 100").contains("[received]"));
        String calm = game.play("/anomaly mirror", "time 1000", "tick 20");
        // A calm daytime stretch of 20 ticks sends ash x24; at time 18000 it rises to x112.
        assertTrue(calm.contains("particle ash x24"), calm);
        String storm = game.play("time 18000", "tick 20");
        assertTrue(storm.contains("particle ash x112"), storm);
        // A gate in the mirror gives off a beacon sound and soul fire flames within 200 ticks.
        String gate = game.play("setblock 4 65 4 jsg:stargate_milkyway_base_block", "tick 200");
        assertTrue(gate.contains("sound block.beacon.ambient") && gate.contains("particle soul_fire_flame"), gate);
        String bolts = "";
        // Lightning is random, so up to 6 stretches of 2100 ticks are tried, each starting again
        // at time 18000.
        for (int day = 0; day < 6 && !bolts.contains("lightning_bolt"); day++) bolts = game.play("time 18000", "tick 2100");
        // The bolt is spawned as visual only.
        assertTrue(bolts.contains("[spawn] minecraft:lightning_bolt") && bolts.contains("(visual only)"), bolts);
        game = game.restartWith("atmosphere = true", "atmosphere = false");
        String off = game.play("time 1000", "tick 100");
        // With atmosphere off there is no ash and no cave sound.
        assertFalse(off.contains("particle ash") || off.contains("sound ambient.cave"), off);
    }
}
