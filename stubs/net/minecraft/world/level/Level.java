// Stand-in for Minecraft's Level: chunks, blocks, block entities, entities, sounds and line of sight.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public final boolean f_46443_;
    protected final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    public final Map<Long, LevelChunk> chunks;
    public final List<Entity> entities;
    private final WorldBorder border = new WorldBorder();

    protected Level(MinecraftServer server, ResourceKey<Level> dimension, boolean client, Map<Long, LevelChunk> chunks, List<Entity> entities) {
        this.server = server; this.dimension = dimension; f_46443_ = client; this.chunks = chunks; this.entities = entities;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public long m_46468_() { return server.dayTime; }
    public MinecraftServer m_7654_() { return f_46443_ ? null : server; }
    public WorldBorder m_6857_() { return border; }
    public int m_141937_() { return LevelChunk.MIN_Y; }
    public int m_151558_() { return LevelChunk.MAX_Y; }
    public long seed() { return server.seed; }

    public LevelChunk m_6325_(int x, int z) { return chunks.get(ChunkPos.m_45589_(x, z)); }
    public boolean m_46805_(BlockPos p) { return chunks.containsKey(ChunkPos.m_45589_(p.m_123341_() >> 4, p.m_123343_() >> 4)); }
    private LevelChunk chunkAt(BlockPos p) { return m_6325_(p.m_123341_() >> 4, p.m_123343_() >> 4); }

    /**
     * Unloaded chunks read as plain air here, while Minecraft's server loads the chunk.
     */
    public BlockState m_8055_(BlockPos p) { LevelChunk c = chunkAt(p); return c == null ? Blocks.AIR.m_49966_() : c.m_8055_(p); }
    public FluidState m_6425_(BlockPos p) { return m_8055_(p).m_60819_(); }
    public BlockEntity m_7702_(BlockPos p) { LevelChunk c = chunkAt(p); return c == null ? null : c.m_62954_().get(p); }

    /**
     * Flags are ignored, so there are no neighbour updates or client sync as in Minecraft.
     */
    public boolean m_7731_(BlockPos p, BlockState state, int flags) {
        LevelChunk c = chunkAt(p);
        return c != null && c.m_6978_(p, state, false) != null;
    }

    public int m_6924_(Heightmap.Types type, int x, int z) {
        LevelChunk c = m_6325_(x >> 4, z >> 4);
        return c == null ? m_141937_() : c.m_5885_(type, x & 15, z & 15) + 1;
    }

    /** Steps along the line and stops at the first block that has a collision shape. */
    public BlockHitResult m_45547_(ClipContext context) {
        // Points are sampled a tenth of a block apart and the fluid mode is ignored, while
        // Minecraft checks each block crossed against exact shapes.
        Vec3 step = context.to().m_82546_(context.from());
        int n = (int) Math.ceil(Math.sqrt(step.m_82556_()) / 0.1);
        for (int i = 0; i <= n; i++) {
            if (m_8055_(BlockPos.m_274446_(context.from().m_82549_(step.m_82490_(n == 0 ? 0 : (double) i / n)))).m_280296_()) return new BlockHitResult(false);
        }
        return new BlockHitResult(true);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : List.copyOf(entities)) {
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().intersects(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        for (Entity e : List.copyOf(entities)) {
            if (e instanceof ServerPlayer p && p != except && p.m_20238_(Vec3.m_82512_(pos)) < 256 * Math.max(1, volume * volume)) p.receive("sound " + sound.name(), 1);
        }
    }
}
