/*
 * Declares the mod's identity, a shared logger, the resource key of the mirror dimension, and the
 * whole server configuration. A static initializer builds the config spec in three sibling
 * sections: anomaly odds and JSG travel switches, mirror doubles, and mirror-world effects. Each
 * section's values are kept in public static handles so other classes can read them at run time.
 * The constructor registers that spec as a per-world server config and puts the double registry on
 * the mod bus. It then registers this class and every gameplay handler on the Forge event bus, and
 * this class's own handler installs the `/anomaly` commands.
 */
package fr.dorrazo.anomalies;

import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(AnomaliesMod.MODID)
public class AnomaliesMod {
    /**
     * Namespace of the `MIRROR` key below; `AnomalyCommands.snapshotReady` hard-codes the same
     * `jsg_anomalies/mirror_overworld` folder, so renaming either breaks the snapshot check.
     */
    public static final String MODID = "jsg_anomalies";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Key used to ask the server for the mirror level; lookups with it return null when no
     * dimension with this id is loaded, which the commands report as missing.
     */
    public static final ResourceKey<Level> MIRROR = ResourceKey.m_135785_(
            Registries.f_256858_, new ResourceLocation(MODID, "mirror_overworld"));

    /**
     * Built once in the static block and handed to Forge in the constructor;
     * `AnomalyCommands.updateChance` also calls `save()` on it after changing a value.
     */
    public static final ForgeConfigSpec CONFIG_SPEC;
    /**
     * Solar and black-hole chances are each range-checked to 0-100 on their own; their sum staying
     * at or below 100 is enforced only by `AnomalyCommands.updateChance`.
     */
    public static final ForgeConfigSpec.IntValue SOLAR_CHANCE;
    public static final ForgeConfigSpec.BooleanValue MIRROR_DOUBLES;
    public static final ForgeConfigSpec.BooleanValue MIRROR_WHISPERS;
    public static final ForgeConfigSpec.BooleanValue MIRROR_GATE_CURIOSITY;
    public static final ForgeConfigSpec.BooleanValue MIRROR_GATE_DIALING;
    public static final ForgeConfigSpec.BooleanValue MIRROR_RING_CURIOSITY;
    public static final ForgeConfigSpec.IntValue MIRROR_MAX_DOUBLES;
    public static final ForgeConfigSpec.IntValue MIRROR_HOSTILE_PERCENT;
    public static final ForgeConfigSpec.IntValue MIRROR_RESPAWN_SECONDS;
    /**
     * Allowed ranges are 12-80 here and 16-96 for the maximum, with defaults 28 and 44.
     */
    public static final ForgeConfigSpec.IntValue MIRROR_SPAWN_MIN_DISTANCE;
    public static final ForgeConfigSpec.IntValue MIRROR_SPAWN_MAX_DISTANCE;
    public static final ForgeConfigSpec.IntValue BLACK_HOLE_CHANCE;
    public static final ForgeConfigSpec.BooleanValue JSG_AUTOMATIC;
    public static final ForgeConfigSpec.BooleanValue JSG_REQUIRE_SNAPSHOT;
    public static final ForgeConfigSpec.BooleanValue AUTO_MIRROR_SNAPSHOT;
    public static final ForgeConfigSpec.BooleanValue MIRROR_ATMOSPHERE;
    public static final ForgeConfigSpec.BooleanValue MIRROR_LIGHTNING;
    public static final ForgeConfigSpec.BooleanValue MIRROR_CORRUPTED_LAKES;
    public static final ForgeConfigSpec.BooleanValue MIRROR_ECHO_TRACES;
    public static final ForgeConfigSpec.BooleanValue MIRROR_GHOST_EYES;
    public static final ForgeConfigSpec.BooleanValue MIRROR_PHANTOMS;
    public static final ForgeConfigSpec.BooleanValue MIRROR_GATE_DISTURBANCES;
    public static final ForgeConfigSpec.BooleanValue MIRROR_GLYPHS;
    public static final ForgeConfigSpec.BooleanValue MIRROR_DARK_WATER;
    public static final ForgeConfigSpec.BooleanValue MIRROR_NETHER_SURFACE;
    public static final ForgeConfigSpec.BooleanValue MIRROR_RUINS;
    public static final ForgeConfigSpec.BooleanValue MIRROR_UNDEAD_DAYLIGHT;

    static {
        // Each `comment(...)` call attaches to the next `define` or `push`, and every `define`
        // takes the path of the section currently pushed, so the order of calls fixes the config
        // layout.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // The first section is named `anomalies`, and this comment describes the section itself
        // rather than a single value.
        b.comment("Anomaly probabilities in percent for manual simulation / future JSG hook").push("anomalies");
        SOLAR_CHANCE = b.defineInRange("solarFlareChance", 10, 0, 100);
        BLACK_HOLE_CHANCE = b.defineInRange("blackHoleDeviationChance", 5, 0, 100);
        // A bare `define(key, default)` creates a true/false entry; the `defineInRange` calls
        // above it create integer entries clamped to their bounds.
        JSG_AUTOMATIC = b.comment("Use JSG ReceiveTravelerEvent, including same-dimension gate crossings")
                .define("automaticJsgAnomalies", true);
        JSG_REQUIRE_SNAPSHOT = b.comment("Prevent automatic arrivals until offline mirror copy has been verified")
                .define("requireMirrorSnapshot", true);
        AUTO_MIRROR_SNAPSHOT = b.comment("On first safe server shutdown, snapshot explored Overworld chunks automatically; available after next startup")
                .define("automaticMirrorSnapshot", true);
        // Popping before the next `push` keeps the three sections at the same level instead of
        // nesting `mirrorDoubles` inside `anomalies`.
        b.pop();
        b.push("mirrorDoubles");
        MIRROR_DOUBLES = b.comment("Enable player-like doubles that observe and imitate visitors in the mirror world")
                .define("enabled", true);
        MIRROR_WHISPERS = b.comment("Rare fictional mirror echo whispers, visible only to observed player")
                .define("whispers", true);
        MIRROR_GATE_CURIOSITY = b.comment("Doubles may investigate nearby JSG Stargates").define("gateCuriosity", true);
        MIRROR_GATE_DIALING = b.comment("Doubles may try real JSG dialing from idle merged gates; requires JSG energy and a valid address")
                .define("gateDialing", true);
        MIRROR_RING_CURIOSITY = b.comment("Doubles search and approach nearby ring transport platforms; actual transport requires compatible addon activation")
                .define("ringCuriosity", false);
        // Caps how many doubles each mirror dimension may hold, from 0 to 32, default 8.
        MIRROR_MAX_DOUBLES = b.comment("Maximum number of doubles per mirror dimension")
                .defineInRange("maxDoubles", 8, 0, 32);
        MIRROR_HOSTILE_PERCENT = b.comment("Probability that a double becomes hostile after watching a player")
                .defineInRange("hostileChancePercent", 30, 0, 100);
        // Stored in seconds: the default of 300 is 5 minutes and the upper bound of 3600 is one
        // hour.
        MIRROR_RESPAWN_SECONDS = b.comment("Cooldown after a player double dies, in seconds (default: 5 minutes)")
                .defineInRange("respawnCooldownSeconds", 300, 0, 3600);
        MIRROR_SPAWN_MIN_DISTANCE = b.comment("Minimum spawning distance from the imitated player")
                .defineInRange("minSpawnDistance", 28, 12, 80);
        MIRROR_SPAWN_MAX_DISTANCE = b.comment("Maximum spawning distance (must be larger than minimum)")
                .defineInRange("maxSpawnDistance", 44, 16, 96);
        b.pop();
        b.push("mirrorWorld");
        MIRROR_ATMOSPHERE = b.comment("Ash, smoke and ambient sounds around mirror visitors; mirror fog, sky and clouds on the client")
                .define("atmosphere", true);
        MIRROR_LIGHTNING = b.comment("Visual-only lightning near mirror visitors during the storm window").define("lightning", true);
        MIRROR_CORRUPTED_LAKES = b.comment("Smoke and souls above water near mirror visitors").define("corruptedLakes", true);
        MIRROR_ECHO_TRACES = b.comment("Soul traces on the ground near mirror visitors").define("echoTraces", true);
        MIRROR_GHOST_EYES = b.comment("Pairs of glowing eyes in the distance").define("ghostEyes", true);
        MIRROR_PHANTOMS = b.comment("Smoke silhouettes with glowing eyes").define("phantoms", true);
        MIRROR_GATE_DISTURBANCES = b.comment("Particles and sound around nearby JSG Stargates every ten seconds").define("gateDisturbances", true);
        MIRROR_GLYPHS = b.comment("Floating particle glyphs near mirror visitors").define("glyphs", true);
        MIRROR_DARK_WATER = b.comment("Mirror water slows players and is tinted purple-black on the client").define("darkWater", true);
        MIRROR_NETHER_SURFACE = b.comment("Replace the top ground of loaded mirror chunks with nether blocks").define("netherSurface", true);
        MIRROR_RUINS = b.comment("Rare ruins with loot in mirror chunks as they load").define("ruins", true);
        MIRROR_UNDEAD_DAYLIGHT = b.comment("Zombies and skeletons do not burn in mirror daylight").define("undeadDaylight", true);
        b.pop();
        // `build()` must come after every define, because the spec only contains the entries
        // registered before it; the static final handles are all assigned by this point.
        CONFIG_SPEC = b.build();
    }

    public AnomaliesMod() {
        // The `SERVER` type binds the values to each world's serverconfig, the file the chance
        // command's reply says it saves to.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, CONFIG_SPEC);
        // Content registration goes to the mod-loading bus, unlike the gameplay handlers below,
        // which listen on the global Forge bus.
        MirrorDoubleRegistry.register(FMLJavaModLoadingContext.get().getModEventBus());
        // Registering this instance is what lets `registerCommands` receive
        // `RegisterCommandsEvent`.
        MinecraftForge.EVENT_BUS.register(this);
        // Each handler gets its own new instance, except ruins, which reuses the shared
        // `MirrorRuins.INSTANCE`.
        MinecraftForge.EVENT_BUS.register(new GateTravelProbe());
        MinecraftForge.EVENT_BUS.register(new JsgTravelHook());
        MinecraftForge.EVENT_BUS.register(new AutomaticMirrorSnapshot());
        MinecraftForge.EVENT_BUS.register(new MirrorDoubleController());
        MinecraftForge.EVENT_BUS.register(new MirrorGateSupplies());
        MinecraftForge.EVENT_BUS.register(new MirrorGateAutoClose());
        MinecraftForge.EVENT_BUS.register(new MirrorAtmosphere());
        MinecraftForge.EVENT_BUS.register(new MirrorNetherSurface());
        MinecraftForge.EVENT_BUS.register(MirrorRuins.INSTANCE);
        MinecraftForge.EVENT_BUS.register(new MirrorUndeadDaylight());
        MinecraftForge.EVENT_BUS.register(new MirrorWater());
    }

    /**
     * Hands the dispatcher from the event to `AnomalyCommands.register`, so the `/anomaly` tree is
     * built whenever the server registers commands.
     */
    @SubscribeEvent
    public void registerCommands(RegisterCommandsEvent event) {
        AnomalyCommands.register(event.getDispatcher());
    }
}
