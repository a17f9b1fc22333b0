// The stand-in game's start: Forge's loading part, an integrated server with one op player, and a client; reads what the player does from standard input.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.tauri.jsg.api.stargate.EnumStargateState;
import dev.tauri.jsg.api.stargate.animation.EnumDialingType;
import dev.tauri.jsg.api.stargate.network.address.StargateAddress;
import dev.tauri.jsg.blockentity.dialhomedevice.DHDAbstractBE;
import dev.tauri.jsg.blockentity.stargate.StargateClassicBaseBE;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class Start {
    public final MinecraftServer server;
    public final ServerPlayer player;
    private final PrintStream out;
    private final List<Path> modRoots = new ArrayList<>();
    private Map<EntityType<?>, EntityRendererProvider<?>> renderers;

    public static void main(String[] args) throws Exception {
        Start game = new Start(Path.of(args.length > 0 ? args[0] : "run/world"), System.out);
        game.run(System.in);
    }

    public Start(Path world, PrintStream out) throws Exception {
        this.out = out;
        MinecraftForge.EVENT_BUS = IEventBus.create();
        // Forge gives each mod its own mod event bus; here every mod, and each subscriber with bus
        // MOD, shares this one.
        IEventBus modBus = FMLJavaModLoadingContext.modBus = IEventBus.create();
        for (String type : List.of("net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items", "net.minecraft.world.entity.EntityType",
                "dev.tauri.jsg.registry.BlockRegistry", "dev.tauri.jsg.registry.ItemRegistry")) Class.forName(type);
        List<ModLoadingContext> mods = new ArrayList<>();
        List<ResourceKey<Level>> dimensions = new ArrayList<>(List.of(Level.OVERWORLD, Level.NETHER));
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            if (!"file".equals(url.getProtocol())) continue;
            Path root = Path.of(url.toURI()).getParent().getParent();
            modRoots.add(root);
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.sorted().toList()) {
                    String name = root.relativize(file).toString().replace('\\', '/');
                    if (name.matches("data/[^/]+/dimension/[^/]+\\.json")) {
                        String[] parts = name.split("/");
                        dimensions.add(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(parts[1], parts[3].replace(".json", ""))));
                    }
                    // Nested classes are skipped, so an @Mod.EventBusSubscriber on an inner class
                    // is never registered here, unlike Forge, which scans every class of the mod.
                    if (!name.endsWith(".class") || name.contains("$")) continue;
                    Class<?> type = Class.forName(name.replace(".class", "").replace('/', '.'), false, loader);
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod != null) { mods.add(new ModLoadingContext(mod.value())); type.getConstructor().newInstance(); }
                    Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                    // The annotation's dist and modid values are not checked here, while Forge
                    // registers a subscriber only for the sides it lists.
                    if (subscriber != null) (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                }
            }
        }
        // Forge posts one RegisterEvent for each registry; this posts a single one for all of
        // them.
        modBus.post(new RegisterEvent());
        modBus.post(new EntityAttributeCreationEvent());
        EntityRenderersEvent.RegisterRenderers registered = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(registered);
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        renderers = registered.renderers;

        server = new MinecraftServer(world, out);
        // Only SERVER configs are loaded; Forge also loads each mod's COMMON and CLIENT configs at
        // startup, and here those keep their default values.
        for (ModLoadingContext mod : mods) {
            if (mod.configs.containsKey(ModConfig.Type.SERVER)) mod.configs.get(ModConfig.Type.SERVER).load(Files.createDirectories(world.resolve("serverconfig")).resolve(mod.modid + "-server.toml"));
        }
        server.start(dimensions);
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8)), "Dev");
        Path saved = world.resolve("playerdata/" + profile.getId() + ".dat");
        CompoundTag data = Files.isRegularFile(saved) ? CompoundTag.read(saved) : null;
        ServerLevel level = data == null ? server.m_129880_(Level.OVERWORLD) : server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(data.m_128461_("dimension"))));
        player = new ServerPlayer(server, level, profile);
        // A new player starts at fixed coordinates, not at the level's spawn point as in
        // Minecraft.
        if (data != null) player.load(data); else player.m_7678_(0.5, 65, 0.5, 0, 0);
        level.entities.add(player);
        level.loadAround(player);
        server.m_6846_().players.add(player);
        ClientPacketListener connection = Minecraft.m_91087_().connection = new ClientPacketListener();
        connection.players.put(profile.getId(), new PlayerInfo(profile));
        out.println("[game] " + profile.getName() + " joined " + level.m_46472_().location() + " at " + player.m_20182_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void run(InputStream input) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) if (!line(line)) return;
        stop();
    }

    /** One line of input; false once the game has stopped. */
    public boolean line(String line) throws IOException {
        line = line.trim();
        if (line.isEmpty()) return true;
        if (line.equals("stop")) { stop(); return false; }
        try {
            if (line.startsWith("/")) server.commands.execute(line.substring(1), player.m_20203_());
            else verb(line.split("\\s+"));
        } catch (CommandSyntaxException e) {
            out.println("[chat] (error) " + e.getMessage());
        } catch (RuntimeException e) {
            out.println("[game] cannot do '" + line + "': " + e);
        }
        player.received.forEach((what, count) -> out.println("[received] " + what + " x" + count));
        player.received.clear();
        return true;
    }

    private void verb(String[] a) {
        ServerLevel level = player.m_284548_();
        switch (a[0]) {
            // The server advances only through this verb, not on its own twenty times a second as
            // Minecraft's does.
            case "tick" -> { for (int i = Integer.parseInt(a[1]); i > 0; i--) server.tick(); }
            case "time" -> server.dayTime = Long.parseLong(a[1]);
            case "tp" -> player.m_8999_(level(a[1]), d(a[2]), d(a[3]), d(a[4]), a.length > 6 ? Float.parseFloat(a[5]) : player.m_146908_(), a.length > 6 ? Float.parseFloat(a[6]) : player.m_146909_());
            case "setblock" -> level.m_7731_(pos(a, 1), block(a[4]).m_49966_(), 3);
            case "summon" -> {
                Entity entity = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(a[1])).m_20615_(level);
                entity.m_7678_(d(a[2]), d(a[3]), d(a[4]), 0, 0);
                level.m_7967_(entity);
            }
            case "dial" -> {
                DHDAbstractBE dhd = nearest(DHDAbstractBE.class, 16);
                StargateAddress address = StargateAddress.parse(a[1]);
                StargateClassicBaseBE<?> gate = dhd == null ? null : dhd.getLinkedGate();
                if (gate == null || address == null || !gate.getDialingManager().canDialAddress(address)) { out.println("[game] the DHD does not dial " + a[1]); return; }
                gate.getDialingManager().dialAddress(address, false, false, EnumDialingType.NORMAL);
                out.println("[game] dialed " + address + " from " + gate.getAddress());
            }
            case "enter" -> {
                StargateClassicBaseBE<?> gate = nearest(StargateClassicBaseBE.class, 16);
                if (gate == null || gate.getDialingManager().getStargateState() != EnumStargateState.ENGAGED_INITIATING) { out.println("[game] no open outgoing Stargate nearby"); return; }
                gate.transport(player);
                out.println("[game] came out in " + player.m_9236_().m_46472_().location() + " at " + player.m_20182_());
            }
            case "attack" -> {
                Mob mob = level.m_6443_(Mob.class, player.m_20191_().m_82400_(8), e -> true).stream().min(Comparator.comparingDouble(player::m_20280_)).orElse(null);
                if (mob == null) { out.println("[game] no mob within reach"); return; }
                mob.m_6469_(new DamageSource("player", player), Float.parseFloat(a[1]));
                out.println("[game] hit " + mob.describe() + (mob.m_6084_() ? "" : " (dead)"));
            }
            case "look" -> { if (a.length > 3) lookAt(pos(a, 1)); else look(); }
            default -> out.println("[game] unknown verb " + a[0]);
        }
    }

    private void look() {
        ServerLevel level = player.m_284548_();
        out.println("[look] " + player.describe() + " in " + level.m_46472_().location() + String.format(Locale.ROOT, " yaw %.1f pitch %.1f", player.m_146908_(), player.m_146909_()));
        for (LevelChunk chunk : level.chunks.values()) for (BlockEntity be : chunk.m_62954_().values()) {
            if (be.m_58899_().m_123331_(player.m_20183_()) < 48 * 48) out.println("[look] " + be.m_58899_() + " " + be);
        }
        for (Entity e : level.m_6443_(Entity.class, player.m_20191_().m_82400_(96), e -> e != player)) out.println("[look] " + e.describe());
        frame();
    }

    private void lookAt(BlockPos pos) {
        ServerLevel level = player.m_284548_();
        BlockEntity be = level.m_7702_(pos);
        out.println("[look] " + pos + " " + level.m_8055_(pos) + (be == null ? "" : " " + be));
    }

    /** The client draws one frame: fog, then each double in view through its registered renderer. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void frame() {
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91073_ = new ClientLevel(player.m_284548_());
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, player.m_36316_());
        mc.f_91074_.load(player.saveWithId());
        // Minecraft derives fog colour from biome, weather and time, and the far distance from
        // render distance; here listeners start from fixed values.
        ViewportEvent.ComputeFogColor color = new ViewportEvent.ComputeFogColor(0.7F, 0.82F, 1.0F);
        MinecraftForge.EVENT_BUS.post(color);
        ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(0F, 192F, FogShape.CYLINDER);
        boolean changed = MinecraftForge.EVENT_BUS.post(fog);
        out.println(String.format(Locale.ROOT, "[client] fog colour %.3f %.3f %.3f, near %.1f far %.1f %s%s", color.getRed(), color.getGreen(), color.getBlue(),
                fog.getNearPlaneDistance(), fog.getFarPlaneDistance(), fog.getFogShape(), changed ? "" : " (default)"));
        for (Entity e : mc.f_91073_.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(96), e -> e != player)) {
            EntityRendererProvider provider = renderers.get(e.getType());
            if (provider == null) continue;
            EntityRenderer renderer = provider.create(new EntityRendererProvider.Context());
            List<String> drawn = new ArrayList<>();
            renderer.m_7392_(e, e.m_146908_(), 0, new PoseStack(), type -> (what, light, overlay) -> {
                ResourceLocation texture = type.texture();
                boolean missing = modRoots.stream().anyMatch(r -> Files.isDirectory(r.resolve("assets/" + texture.namespace())))
                        && modRoots.stream().noneMatch(r -> Files.isRegularFile(r.resolve("assets/" + texture.namespace() + "/" + texture.path())));
                drawn.add(what + " with " + type.name() + " " + texture + " light " + light + (missing ? " MISSING TEXTURE" : ""));
            }, 0xF000F0);
            out.println("[client] draws " + e.m_7755_().getString() + ": " + String.join("; ", drawn));
        }
    }

    private <T extends BlockEntity> T nearest(Class<T> type, int range) {
        T best = null;
        for (LevelChunk chunk : player.m_284548_().chunks.values()) for (BlockEntity be : chunk.m_62954_().values()) {
            if (type.isInstance(be) && be.m_58899_().m_123331_(player.m_20183_()) < range * range
                    && (best == null || be.m_58899_().m_123331_(player.m_20183_()) < best.m_58899_().m_123331_(player.m_20183_()))) best = type.cast(be);
        }
        return best;
    }

    private ServerLevel level(String id) {
        ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(id)));
        if (level == null) throw new IllegalArgumentException("no dimension " + id);
        return level;
    }

    private static Block block(String id) {
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id));
        if (block == null) throw new IllegalArgumentException("no block " + id);
        return block;
    }

    private static double d(String s) { return Double.parseDouble(s); }
    private static BlockPos pos(String[] a, int i) { return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2])); }

    public void stop() throws IOException {
        server.stop();
        out.println("[game] stopped and saved");
    }
}
