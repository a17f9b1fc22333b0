// Stand-in for Minecraft's LevelChunk: 16 x 384 x 16 block states in sections, and block entities.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class LevelChunk extends ChunkAccess {
    public static final int MIN_Y = -64, MAX_Y = 320;
    private final Level level;
    private final ChunkPos pos;
    public final BlockState[][] sections = new BlockState[(MAX_Y - MIN_Y) >> 4][];
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(Level level, ChunkPos pos) { this.level = level; this.pos = pos; }

    public ChunkPos m_7697_() { return pos; }
    public Map<BlockPos, BlockEntity> m_62954_() { return blockEntities; }
    public void m_8092_(boolean unsaved) { }

    public BlockState m_8055_(BlockPos p) {
        if (p.m_123342_() < MIN_Y || p.m_123342_() >= MAX_Y) return Blocks.AIR.m_49966_();
        BlockState[] section = sections[(p.m_123342_() - MIN_Y) >> 4];
        return section == null ? Blocks.AIR.m_49966_() : section[index(p)];
    }

    /**
     * Minecraft's placement and removal hooks and its heightmap updates do not run here.
     */
    public BlockState m_6978_(BlockPos p, BlockState state, boolean moved) {
        BlockState old = m_8055_(p);
        if (p.m_123342_() < MIN_Y || p.m_123342_() >= MAX_Y || old == state) return null;
        int s = (p.m_123342_() - MIN_Y) >> 4;
        if (sections[s] == null) { sections[s] = new BlockState[4096]; java.util.Arrays.fill(sections[s], Blocks.AIR.m_49966_()); }
        sections[s][index(p)] = state;
        BlockEntity removed = blockEntities.remove(p);
        if (removed != null) removed.setRemoved();
        if (state.m_60734_().entity != null) {
            BlockEntity placed = state.m_60734_().entity.apply(p, state);
            addBlockEntity(placed);
            if (level.chunks.get(pos.m_45588_()) == this) placed.onLoad();
        }
        return old;
    }

    public void addBlockEntity(BlockEntity entity) {
        blockEntities.put(entity.m_58899_(), entity);
        entity.setLevel(level);
    }

    /** The y of the top block in a column, as the heightmap keeps it. */
    public int m_5885_(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored and any non-air block counts, water included, while
        // Minecraft keeps one heightmap per type, each with its own rules.
        for (int s = sections.length - 1; s >= 0; s--) {
            if (sections[s] == null) continue;
            for (int y = 15; y >= 0; y--) if (!sections[s][(y << 8) | ((z & 15) << 4) | (x & 15)].m_60795_()) return MIN_Y + (s << 4) + y;
        }
        return MIN_Y - 1;
    }

    private static int index(BlockPos p) { return ((p.m_123342_() & 15) << 8) | ((p.m_123343_() & 15) << 4) | (p.m_123341_() & 15); }
}
