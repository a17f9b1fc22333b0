// Stand-in for Minecraft's integrated server: levels, players, ticks, queued tasks, commands, start and stop.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    public final PrintStream console;
    private final Path world;
    public final long seed;
    public long dayTime;
    public int entityIds;
    public long tickCount;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList players = new PlayerList();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();

    public MinecraftServer(Path world, PrintStream console) throws IOException {
        this.world = world;
        this.console = console;
        Path levelDat = world.resolve("level.dat");
        CompoundTag info = Files.isRegularFile(levelDat) ? CompoundTag.read(levelDat) : new CompoundTag();
        seed = info.m_128441_("Seed") ? info.m_128454_("Seed") : 20_260_801L;
        dayTime = info.m_128454_("DayTime");
    }

    public Path m_129843_(LevelResource resource) { return world.resolve(resource.id()); }
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public PlayerList m_6846_() { return players; }
    public void execute(Runnable task) { tasks.add(task); }

    /** Forge's server start: about-to-start, commands, then the levels with all they saved. */
    public void start(List<ResourceKey<Level>> dimensions) throws IOException {
        ServerLifecycleHooks.current = this;
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(this));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        for (ResourceKey<Level> key : dimensions) {
            Path folder = key.equals(Level.OVERWORLD) ? world : world.resolve("dimensions/" + key.location().namespace() + "/" + key.location().path());
            levels.put(key, new ServerLevel(this, key, folder));
        }
        // No server starting or started event is posted after the levels load, unlike Forge.
        for (ServerLevel level : levels.values()) level.load();
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        // Day time advances on every tick and is kept on the server here; Minecraft keeps it per
        // level and stops it when the daylight-cycle game rule is off.
        dayTime++;
        tickCount++;
        for (ServerLevel level : List.copyOf(levels.values())) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
    }

    /**
     * No stopping event is posted before saving here; Forge posts one before the server saves,
     * then the stopped event after.
     */
    public void stop() throws IOException {
        for (ServerLevel level : levels.values()) level.save();
        for (ServerPlayer player : players.players) CompoundTag.write(player.saveWithId(), world.resolve("playerdata/" + player.m_20148_() + ".dat"));
        CompoundTag info = new CompoundTag();
        info.m_128356_("Seed", seed);
        info.m_128356_("DayTime", dayTime);
        CompoundTag.write(info, world.resolve("level.dat"));
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        ServerLifecycleHooks.current = null;
    }
}
