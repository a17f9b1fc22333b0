// Stand-in for Minecraft's ServerLevel: flat terrain, chunks loaded around players, ticking, and its folder on disk.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerLevel extends Level {
    public static final int VIEW_DISTANCE = 4;
    public final Path folder;
    private final DimensionDataStorage data;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder) {
        super(server, dimension, false, new LinkedHashMap<>(), new ArrayList<>());
        this.folder = folder;
        data = new DimensionDataStorage(folder.resolve("data"));
    }

    public List<ServerPlayer> m_6907_() { return entities.stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList(); }
    public Iterable<Entity> m_8583_() { return List.copyOf(entities); }
    public boolean m_7232_(int x, int z) { return chunks.containsKey(ChunkPos.m_45589_(x, z)); }
    public long m_7328_() { return server.seed; }
    public ServerChunkCache m_7726_() { return chunkSource; }
    public DimensionDataStorage m_8895_() { return data; }

    /**
     * Always adds the entity and returns true, posting no join event; with Forge the entity-join
     * event can cancel the add, and Minecraft refuses a duplicate UUID.
     */
    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        for (ServerPlayer p : m_6907_()) if (p != entity && p.m_20280_(entity) < 128 * 128) server.console.println("[spawn] " + entity.describe());
        return true;
    }

    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T type, boolean longDistance, double x, double y, double z,
            int count, double dx, double dy, double dz, double speed) {
        double range = longDistance ? 512 : 32;
        if (player.m_9236_() != this || player.m_20238_(new net.minecraft.world.phys.Vec3(x, y, z)) > range * range) return false;
        player.receive("particle " + type.name(), count);
        return true;
    }

    /** Loads a chunk: a generated one when it is not in memory yet. */
    @Override
    public LevelChunk m_6325_(int x, int z) {
        // Never reads the region folder: saved chunks arrive only through load at start, and
        // chunks are never unloaded here, unlike Minecraft's chunk system.
        LevelChunk chunk = chunks.get(ChunkPos.m_45589_(x, z));
        if (chunk != null) return chunk;
        chunk = new LevelChunk(this, new ChunkPos(x, z));
        boolean nether = m_46472_().equals(NETHER);
        for (int y = LevelChunk.MIN_Y; y <= 64; y++) {
            Block block = y == LevelChunk.MIN_Y ? Blocks.BEDROCK : nether ? Blocks.f_50134_ : y == 64 ? Blocks.f_50440_ : y >= 61 ? Blocks.f_50493_ : Blocks.STONE;
            BlockState state = block.m_49966_();
            int s = (y - LevelChunk.MIN_Y) >> 4;
            if (chunk.sections[s] == null) chunk.sections[s] = new BlockState[4096];
            Arrays.fill(chunk.sections[s], (y & 15) << 8, ((y & 15) << 8) + 256, state);
        }
        for (BlockState[] section : chunk.sections) if (section != null) for (int i = 0; i < 4096; i++) if (section[i] == null) section[i] = Blocks.AIR.m_49966_();
        add(chunk);
        return chunk;
    }

    private void add(LevelChunk chunk) {
        chunks.put(chunk.m_7697_().m_45588_(), chunk);
        for (BlockEntity entity : List.copyOf(chunk.m_62954_().values())) entity.onLoad();
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(this, chunk));
    }

    public void tick() {
        for (ServerPlayer player : m_6907_()) loadAround(player);
        // Block entities tick before entities here and no level tick event is posted; Minecraft
        // ticks entities first, and Forge posts a level tick event around each level.
        for (LevelChunk chunk : List.copyOf(chunks.values())) for (BlockEntity be : List.copyOf(chunk.m_62954_().values())) be.tick();
        for (Entity entity : List.copyOf(entities)) if (!entity.m_213877_() && entity.m_9236_() == this) entity.m_8119_();
        entities.removeIf(Entity::m_213877_);
    }

    public void loadAround(Entity entity) {
        ChunkPos c = entity.m_146902_();
        for (int dx = -VIEW_DISTANCE; dx <= VIEW_DISTANCE; dx++) for (int dz = -VIEW_DISTANCE; dz <= VIEW_DISTANCE; dz++) m_6325_(c.f_45578_ + dx, c.f_45579_ + dz);
    }

    public void save() throws IOException {
        for (LevelChunk chunk : chunks.values()) {
            ChunkPos pos = chunk.m_7697_();
            try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(Files.newOutputStream(
                    Files.createDirectories(folder.resolve("region")).resolve(pos.f_45578_ + "." + pos.f_45579_ + ".chunk"))))) {
                Map<BlockState, Integer> palette = new HashMap<>();
                List<String> names = new ArrayList<>();
                for (BlockState[] section : chunk.sections) if (section != null) for (BlockState state : section) palette.computeIfAbsent(state, k -> { names.add(k.toString()); return names.size() - 1; });
                out.writeObject(new ArrayList<>(names));
                for (BlockState[] section : chunk.sections) {
                    out.writeBoolean(section != null);
                    if (section != null) for (BlockState state : section) out.writeShort(palette.get(state));
                }
                CompoundTag entities = new CompoundTag();
                chunk.m_62954_().forEach((p, be) -> { CompoundTag tag = new CompoundTag(); be.save(tag); entities.m_128365_(String.valueOf(p.m_121878_()), tag); });
                out.writeObject(entities);
            }
        }
        CompoundTag saved = new CompoundTag();
        int i = 0;
        for (Entity entity : entities) if (!(entity instanceof ServerPlayer) && !(entity instanceof LightningBolt) && !entity.m_213877_()) saved.m_128365_(String.valueOf(i++), entity.saveWithId());
        // Like Minecraft, no entity file for a level that never had an entity to save
        if (i > 0 || Files.exists(folder.resolve("entities/entities.dat"))) CompoundTag.write(saved, folder.resolve("entities/entities.dat"));
        data.save();
    }

    @SuppressWarnings("unchecked")
    public void load() throws IOException {
        Path region = folder.resolve("region");
        if (Files.isDirectory(region)) try (Stream<Path> files = Files.list(region)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".chunk")).sorted().toList()) {
                String[] xz = file.getFileName().toString().split("\\.");
                LevelChunk chunk = new LevelChunk(this, new ChunkPos(Integer.parseInt(xz[0]), Integer.parseInt(xz[1])));
                try (ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
                    List<BlockState> palette = ((List<String>) in.readObject()).stream()
                            .map(n -> ForgeRegistries.BLOCKS.getValue(new ResourceLocation(n)).m_49966_()).toList();
                    for (int s = 0; s < chunk.sections.length; s++) {
                        if (!in.readBoolean()) continue;
                        chunk.sections[s] = new BlockState[4096];
                        for (int b = 0; b < 4096; b++) chunk.sections[s][b] = palette.get(in.readShort());
                    }
                    CompoundTag entities = (CompoundTag) in.readObject();
                    for (String key : entities.m_128431_()) {
                        BlockPos p = BlockPos.m_122022_(Long.parseLong(key));
                        BlockState state = chunk.m_8055_(p);
                        BlockEntity be = state.m_60734_().entity.apply(p, state);
                        be.load(entities.m_128469_(key));
                        chunk.addBlockEntity(be);
                    }
                } catch (ClassNotFoundException e) { throw new IOException(e); }
                add(chunk);
            }
        }
        Path saved = folder.resolve("entities/entities.dat");
        if (Files.isRegularFile(saved)) {
            CompoundTag all = CompoundTag.read(saved);
            for (String key : all.m_128431_()) {
                CompoundTag tag = all.m_128469_(key);
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(tag.m_128461_("id")));
                if (type == null) continue;
                Entity entity = type.m_20615_(this);
                entity.load(tag);
                entity.setLevel(this);
                entities.add(entity);
            }
        }
    }
}
