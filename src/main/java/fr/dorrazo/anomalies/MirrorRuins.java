/*
 * Builds small wall-and-chest ruins in the Mirror dimension and records them per level in saved
 * data. Two paths lead to tryBuild. Chunk loads queue unchecked chunks, and the server tick drains
 * them one per tick with a seeded 1-in-220 roll. A command-started search walks precomputed
 * candidate chunks and forces a build on each until one passes the site checks. Both paths share
 * the checked and generated sets, so a chunk rolls automatically at most once and holds at most
 * one ruin.
 */
package fr.dorrazo.anomalies;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class MirrorRuins {
    public static final MirrorRuins INSTANCE = new MirrorRuins();
    private static final String DATA_NAME = "jsg_dark_reflections_ruins_v1";

    /**
     * Persists two sets of packed longs: chunk keys that have had their automatic roll, and packed
     * anchors of built ruins; each mutator marks the data dirty only when its set actually
     * changes.
     */
    private static final class RuinData extends SavedData {
        private final Set<Long> checked = new HashSet<>();
        private final Set<Long> generated = new HashSet<>();

        private static RuinData load(CompoundTag tag) {
            RuinData d = new RuinData();
            for (long v : tag.m_128467_("CheckedChunks")) d.checked.add(v);
            for (long v : tag.m_128467_("GeneratedRuins")) d.generated.add(v);
            return d;
        }
        /**
         * Writes both sets as long arrays under the same keys load reads back; only membership
         * matters, so losing set order is harmless.
         */
        public CompoundTag m_7176_(CompoundTag tag) {
            long[] checkedArray = new long[checked.size()];
            int checkedIndex = 0;
            for (long value : checked) checkedArray[checkedIndex++] = value;
            tag.m_128388_("CheckedChunks", checkedArray);
            tag.m_128388_("GeneratedRuins", generated.stream().mapToLong(Long::longValue).toArray());
            return tag;
        }
        void markGenerated(BlockPos pos) { if (generated.add(pos.m_121878_())) m_77762_(); }
        boolean isChecked(long chunk) { return checked.contains(chunk); }
        void markChecked(long chunk) { if (checked.add(chunk)) m_77762_(); }
    }

    /**
     * Each level gets its own RuinData, created empty through the no-arg constructor when nothing
     * is saved yet.
     */
    private static RuinData data(ServerLevel level) {
        return level.m_8895_().m_164861_(RuinData::load, RuinData::new, DATA_NAME);
    }

    /**
     * Scans every recorded ruin linearly and keeps the closest, with the first one iterated
     * winning ties; it returns null outside the Mirror or when no ruin exists.
     */
    public static BlockPos nearestRuin(ServerLevel level, BlockPos origin) {
        if (level == null || !level.m_46472_().equals(AnomaliesMod.MIRROR)) return null;
        BlockPos best = null; double bestDistance = Double.MAX_VALUE;
        for (long packed : data(level).generated) {
            BlockPos ruin = BlockPos.m_122022_(packed);
            double distance = ruin.m_123331_(origin);
            if (distance < bestDistance) { bestDistance = distance; best = ruin; }
        }
        return best;
    }

    /**
     * One pending search: candidate chunk keys ordered from the nearest ring outward, a cursor
     * into them, and a countdown of ticks between checks.
     */
    private static final class RuinSearch {
        final ServerLevel level;
        final CommandSourceStack sender;
        final BlockPos origin;
        final List<Long> candidates = new ArrayList<>();
        int cursor, nextCheckTick;

        RuinSearch(ServerLevel level, CommandSourceStack sender, BlockPos origin) {
            this.level = level; this.sender = sender; this.origin = origin;
            // Shifting by 4 floors to the chunk, so block x = -20 gives chunk -2, not -1.
            int cx = origin.m_123341_() >> 4, cz = origin.m_123343_() >> 4;
            for (int radius = 0; radius <= 90; radius++) {
                for (int dx = -radius; dx <= radius; dx++) for (int dz = -radius; dz <= radius; dz++) {
                    // Keeps only the border of the square of this radius, so chunks are visited
                    // ring by ring outward; ring r holds 8r chunks (one at r = 0).
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) continue;
                    int chunkX = cx + dx, chunkZ = cz + dz;
                    // Same seed formula and same first nextInt(220) draw as the automatic roll in
                    // tryBuild, so the candidates are exactly the chunks that would get a ruin
                    // when loaded naturally.
                    long seed = level.m_7328_() ^ ((long) chunkX * 341873128712L) ^ ((long) chunkZ * 132897987541L);
                    if (new Random(seed).nextInt(220) == 0)
                        candidates.add(ChunkPos.m_45589_(chunkX, chunkZ));
                }
                // Tested only after a whole ring, so the list can exceed 96; across all 32761
                // chunks up to radius 90, about 149 pass at 1-in-220.
                if (candidates.size() >= 96) break;
            }
        }
    }
    /**
     * Only the head search advances; later requests wait behind it.
     */
    private final Deque<RuinSearch> searches = new ArrayDeque<>();

    /**
     * Explicitly searches previously unloaded Mirror chunks. This does not
     * force-generate the entire world; it enqueues candidate chunks, checks
     * them one at a time in background, and reports coordinates as soon as a
     * ruin generates.
     */
    public void searchUnexplored(ServerLevel level, CommandSourceStack sender, BlockPos origin) {
        if (level == null || !AnomaliesMod.MIRROR_RUINS.get()) {
            sender.m_81352_(Component.m_237113_("Mirror ruins are disabled or the dimension is missing."));
            return;
        }
        RuinSearch search = new RuinSearch(level, sender, origin);
        if (search.candidates.isEmpty()) {
            sender.m_81352_(Component.m_237113_("No candidate ruin chunks were found nearby."));
            return;
        }
        searches.add(search);
        sender.m_288197_(() -> Component.m_237113_("Searching unexplored mirror terrain for ruins (limited background scan; this may generate some chunks)..."), false);
    }
    private void tickSearch() {
        RuinSearch search = searches.peek();
        if (search == null) return;
        // Postfix decrement: after nextCheckTick is set to 10, ten calls return early and the
        // eleventh checks; the initial 0 lets the first call check at once.
        if (search.nextCheckTick-- > 0) return;
        // Any ruin already recorded anywhere in the level ends the search, including one built by
        // natural loading while this search waited.
        BlockPos found = nearestRuin(search.level, search.origin);
        if (found != null) {
            search.sender.m_288197_(() -> Component.m_237113_("Mirror ruin found: " + found.m_123341_() + " " + found.m_123342_() + " " + found.m_123343_()), false);
            searches.remove(); return;
        }
        if (search.cursor >= search.candidates.size()) {
            search.sender.m_81352_(Component.m_237113_("No safe ruin site found after checking 96 candidate chunks. Try a flatter natural area."));
            searches.remove(); return;
        }
        long key = search.candidates.get(search.cursor++);
        ChunkPos pos = new ChunkPos(key);
        // Prepare a compact support area, then reuse the same strict validation as live generation.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) search.level.m_6325_(pos.f_45578_ + dx, pos.f_45579_ + dz);
        // Forcing skips the checked flag and the rarity roll but still refuses chunks that already
        // hold a ruin or fail the terrain checks; a failed chunk is not marked checked, so it can
        // still roll later when loaded naturally.
        BlockPos result = tryBuild(search.level, pos.f_45578_, pos.f_45579_, true);
        if (result != null) {
            search.sender.m_288197_(() -> Component.m_237113_("Mirror ruin found: " + result.m_123341_() + " " + result.m_123342_() + " " + result.m_123343_()), false);
            searches.remove();
        } else search.nextCheckTick = 10;
    }

    /**
     * A chunk waiting for its automatic roll; queued holds the same keys as waiting so a chunk
     * that loads repeatedly is queued once.
     */
    private record Candidate(ServerLevel level, int cx, int cz) {}
    private final Deque<Candidate> waiting = new ArrayDeque<>();
    private final Set<Long> queued = new HashSet<>();

    /**
     * Instead of forcing the whole dimension, Mirror chunks are queued as they
     * naturally load and a deterministic ruin is added only when a safe,
     * unique site is found.
     */
    @SubscribeEvent public void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !level.m_46472_().equals(AnomaliesMod.MIRROR)
                || !AnomaliesMod.MIRROR_RUINS.get() || !(event.getChunk() instanceof LevelChunk chunk)) return;
        RuinData data = data(level); long key = chunk.m_7697_().m_45588_();
        // Checked chunks are filtered here and again in tryBuild, since the flag may be set while
        // the candidate waits.
        if (!data.isChecked(key) && queued.add(key)) waiting.add(new Candidate(level, chunk.m_7697_().f_45578_, chunk.m_7697_().f_45579_));
    }

    /** Processes at most one queued chunk per tick. */
    @SubscribeEvent public void onTick(TickEvent.ServerTickEvent event) {
        // The search step runs before the queue, so both advance on every end-phase tick.
        if (event.phase != TickEvent.Phase.END) return;
        tickSearch();
        Candidate candidate = waiting.poll();
        if (candidate == null) return;
        // Removed before the re-checks so a skipped chunk, never marked checked, can be queued
        // again on a later load.
        queued.remove(ChunkPos.m_45589_(candidate.cx, candidate.cz));
        // Config and chunk state may have changed while queued, so they are re-validated,
        // including m_7232_, before tryBuild fetches the chunk.
        if (!AnomaliesMod.MIRROR_RUINS.get() || !candidate.level.m_46472_().equals(AnomaliesMod.MIRROR)
                || !candidate.level.m_7232_(candidate.cx, candidate.cz)) return;
        tryBuild(candidate.level, candidate.cx, candidate.cz, false);
    }

    /** @return generated ruin anchor, or null when no suitable rare roll occurs. */
    private static BlockPos tryBuild(ServerLevel level, int cx, int cz, boolean forced) {
        LevelChunk chunk = level.m_6325_(cx, cz);
        long key = chunk.m_7697_().m_45588_(); RuinData data = data(level);
        // Automatic generation decides once per chunk, preserving the rarity roll.
        if (!forced && data.isChecked(key)) return null;
        // Marked before the roll, so a chunk that fails it is never rolled again, even after a
        // restart, because the set is saved.
        if (!forced) data.markChecked(key);
        // A chunk that already holds a ruin is refused even when forced.
        for (long packed : data.generated) {
            BlockPos existing = BlockPos.m_122022_(packed);
            if ((existing.m_123341_() >> 4) == cx && (existing.m_123343_() >> 4) == cz) return null;
        }
        long seed = level.m_7328_() ^ ((long) cx * 341873128712L) ^ ((long) cz * 132897987541L);
        Random random = new Random(seed);
        // Forced checks skip this draw, so the loot draws below start one step earlier and differ
        // from what automatic generation would give the same chunk.
        if (!forced && random.nextInt(220) != 0) return null;
        // Center column of the chunk: chunk 3 gives x = 56.
        int x = (cx << 4) + 8, z = (cz << 4) + 8;
        // Minus one gives the topmost blocking block, used as the floor for the whole site.
        int surface = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
        // Rejects floors within 5 of the m_141937_ bound or within 8 of the m_151558_ bound.
        if (surface < level.m_141937_() + 5 || surface > level.m_151558_() - 8) return null;
        // Reject uneven ground, unsuitable floor blocks, or obstructed space above the floor.
        for (int ox = -3; ox <= 3; ox++) for (int oz = -3; oz <= 3; oz++) {
            int sx = x + ox, sz = z + oz;
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sx, sz) - 1;
            // Each of the 49 columns in the 7x7 footprint may sit at most one block above or below
            // the center.
            if (Math.abs(y - surface) > 1) return null;
            BlockPos support = new BlockPos(sx, surface, sz);
            // The floor is read at the center's height in every column, so a column one lower is
            // judged by the block above its own top.
            BlockState floor = level.m_8055_(support);
            if (!(floor.m_60713_(Blocks.f_50135_) || floor.m_60713_(Blocks.f_50136_) || floor.m_60713_(Blocks.f_50134_) || floor.m_60713_(Blocks.f_50137_) || floor.m_60713_(Blocks.f_50440_) || floor.m_60713_(Blocks.f_50493_))) return null;
            for (int dy = 1; dy <= 5; dy++) {
                BlockPos pos = support.m_6630_(dy);
                if (!level.m_8055_(pos).m_60795_() || !level.m_6425_(pos).m_76178_() || level.m_7702_(pos) != null) return null;
            }
        }
        // Skip sites that are not fully loaded or that are near block entities.
        for (int ox = -10; ox <= 10; ox++) for (int oz = -10; oz <= 10; oz += 2) for (int h = -2; h <= 5; h++) {
            BlockPos probe = new BlockPos(x + ox, surface + h, z + oz);
            if (!level.m_46805_(probe)) return null;
            if (level.m_7702_(probe) != null) return null;
        }
        // A broken wall ring around the center, with a gap on the north side.
        for (int ox = -2; ox <= 2; ox++) for (int oz = -2; oz <= 2; oz++) {
            // Keeps the 16 cells on the border of the 5x5 square.
            if (Math.abs(ox) != 2 && Math.abs(oz) != 2) continue;
            // Wall height is one or two blocks: at (-2,-2), -56 & 3 is 0, giving one; at (2,0), 22
            // & 3 is 2, giving two.
            for (int h = 1; h <= 1 + (((ox * 11 + oz * 17) & 3) == 0 ? 0 : 1); h++) {
                // Skipping inside the height loop leaves the (0,-2) column empty at every height.
                if (ox == 0 && oz == -2) continue;
                // Java % can be negative, so only exact multiples of 5 pick the first block:
                // (-2,-2,1) gives -35 and does; (2,0,1) gives 11 and doesn't.
                level.m_7731_(new BlockPos(x + ox, surface + h, z + oz), ((ox * 5 + oz * 13 + h) % 5 == 0 ? Blocks.f_50224_.m_49966_() : Blocks.f_50735_.m_49966_()), 3);
            }
        }
        // Loot chest inside the ring.
        BlockPos chestPos = new BlockPos(x + 1, surface + 1, z + 1);
        level.m_7731_(chestPos, Blocks.f_50087_.m_49966_(), 3);
        // Filled only if the placed block's entity is a chest: slots 0, 3 and 5 always get stacks
        // of 2-6, 3-11 and 1-4, slot 8 gets one item at 1-in-3 and slot 12 one at 1-in-8.
        if (level.m_7702_(chestPos) instanceof ChestBlockEntity chest) {
            chest.m_6836_(0, new ItemStack(Items.f_42413_, 2 + random.nextInt(5)));
            chest.m_6836_(3, new ItemStack(Items.f_42749_, 3 + random.nextInt(9)));
            chest.m_6836_(5, new ItemStack(Items.f_42500_, 1 + random.nextInt(4)));
            if (random.nextInt(3) == 0) chest.m_6836_(8, new ItemStack(Items.f_42417_));
            if (random.nextInt(8) == 0) chest.m_6836_(12, new ItemStack(Items.f_42584_));
            chest.m_6596_();
        }
        // The anchor is the center, one above the floor; recording it blocks further ruins in this
        // chunk and lets nearestRuin find it.
        BlockPos result = new BlockPos(x, surface + 1, z); data.markGenerated(result);
        return result;
    }
}
