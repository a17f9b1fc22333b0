/*
 * Each time a chunk loads in the mirror server level with the nether-surface flag on, this
 * replaces at most one surface block per column with one of four blocks. For each of the 256
 * columns, it scans from one above the heightmap top down to three below and takes the first block
 * of the six listed types whose block above passes either of two tests. The replacement depends
 * only on the block's x and z, so a given column always gets the same choice.
 */
package fr.dorrazo.anomalies;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class MirrorNetherSurface {
    @SubscribeEvent
    public void onChunkLoad(ChunkEvent.Load event) {
        if (!AnomaliesMod.MIRROR_NETHER_SURFACE.get()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(AnomaliesMod.MIRROR)) return;
        if (!(event.getChunk() instanceof LevelChunk chunk)) return;

        int x0 = chunk.m_7697_().m_45604_();
        int z0 = chunk.m_7697_().m_45605_();
        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                int x = x0 + dx;
                int z = z0 + dz;
                int top = chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, dx, dz);
                BlockPos ground = null;
                // The range is clamped to the level's height limits, so a column near the top or
                // bottom scans fewer heights.
                for (int y = Math.min(top + 1, level.m_151558_() - 2); y >= Math.max(top - 3, level.m_141937_()); y--) {
                    BlockPos candidate = new BlockPos(x, y, z);
                    BlockState original = chunk.m_8055_(candidate);
                    if (!original.m_60713_(Blocks.f_50440_) && !original.m_60713_(Blocks.f_50493_)
                            && !original.m_60713_(Blocks.f_50546_) && !original.m_60713_(Blocks.f_50599_)
                            && !original.m_60713_(Blocks.f_50195_) && !original.m_60713_(Blocks.f_152549_)) continue;
                    BlockState above = chunk.m_8055_(candidate.m_7494_());
                    if (above.m_60795_() || above.m_247087_()) {
                        ground = candidate;
                        break;
                    }
                }
                if (ground == null) continue;
                // Choix du bloc de remplacement déterministe selon la position.
                int hash = x * 73428767 ^ z * 912367421;
                hash ^= hash >>> 16;
                int style = Math.floorMod(hash, 100);
                // The bands split the hash range 52 / 36 / 8 / 4 among the four replacement
                // blocks.
                BlockState replacement = style < 52 ? Blocks.f_50136_.m_49966_()
                        : style < 88 ? Blocks.f_50135_.m_49966_()
                        : style < 96 ? Blocks.f_50134_.m_49966_()
                        : Blocks.f_50137_.m_49966_();
                chunk.m_6978_(ground, replacement, false);
                chunk.m_8092_(true);
            }
        }
    }
}
