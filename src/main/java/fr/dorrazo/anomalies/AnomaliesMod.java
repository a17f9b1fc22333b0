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
    public static final String MODID = "jsg_anomalies";
    public static final Logger LOGGER = LogUtils.getLogger();
    public static final ResourceKey<Level> MIRROR = ResourceKey.m_135785_(
            Registries.f_256858_, new ResourceLocation(MODID, "mirror_overworld"));

    public static final ForgeConfigSpec CONFIG_SPEC;
    public static final ForgeConfigSpec.IntValue SOLAR_CHANCE;
    public static final ForgeConfigSpec.BooleanValue MIRROR_DOUBLES;
    public static final ForgeConfigSpec.BooleanValue MIRROR_WHISPERS;
    public static final ForgeConfigSpec.BooleanValue MIRROR_GATE_CURIOSITY;
    public static final ForgeConfigSpec.BooleanValue MIRROR_GATE_DIALING;
    public static final ForgeConfigSpec.BooleanValue MIRROR_RING_CURIOSITY;
    public static final ForgeConfigSpec.IntValue MIRROR_MAX_DOUBLES;
    public static final ForgeConfigSpec.IntValue MIRROR_HOSTILE_PERCENT;
    public static final ForgeConfigSpec.IntValue MIRROR_RESPAWN_SECONDS;
    public static final ForgeConfigSpec.IntValue MIRROR_SPAWN_MIN_DISTANCE;
    public static final ForgeConfigSpec.IntValue MIRROR_SPAWN_MAX_DISTANCE;
    public static final ForgeConfigSpec.IntValue BLACK_HOLE_CHANCE;
    public static final ForgeConfigSpec.BooleanValue JSG_AUTOMATIC;
    public static final ForgeConfigSpec.BooleanValue JSG_REQUIRE_SNAPSHOT;
    public static final ForgeConfigSpec.BooleanValue AUTO_MIRROR_SNAPSHOT;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        b.comment("Anomaly probabilities in percent for manual simulation / future JSG hook").push("anomalies");
        SOLAR_CHANCE = b.defineInRange("solarFlareChance", 10, 0, 100);
        BLACK_HOLE_CHANCE = b.defineInRange("blackHoleDeviationChance", 5, 0, 100);
        JSG_AUTOMATIC = b.comment("Use JSG ReceiveTravelerEvent, including same-dimension gate crossings")
                .define("automaticJsgAnomalies", true);
        JSG_REQUIRE_SNAPSHOT = b.comment("Prevent automatic arrivals until offline mirror copy has been verified")
                .define("requireMirrorSnapshot", true);
        AUTO_MIRROR_SNAPSHOT = b.comment("On first safe server shutdown, snapshot explored Overworld chunks automatically; available after next startup")
                .define("automaticMirrorSnapshot", true);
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
        MIRROR_MAX_DOUBLES = b.comment("Maximum number of doubles per mirror dimension")
                .defineInRange("maxDoubles", 8, 0, 32);
        MIRROR_HOSTILE_PERCENT = b.comment("Probability that a double becomes hostile after watching a player")
                .defineInRange("hostileChancePercent", 30, 0, 100);
        MIRROR_RESPAWN_SECONDS = b.comment("Cooldown after a player double dies, in seconds (default: 5 minutes)")
                .defineInRange("respawnCooldownSeconds", 300, 0, 3600);
        MIRROR_SPAWN_MIN_DISTANCE = b.comment("Minimum spawning distance from the imitated player")
                .defineInRange("minSpawnDistance", 28, 12, 80);
        MIRROR_SPAWN_MAX_DISTANCE = b.comment("Maximum spawning distance (must be larger than minimum)")
                .defineInRange("maxSpawnDistance", 44, 16, 96);
        b.pop();
        CONFIG_SPEC = b.build();
    }

    public AnomaliesMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, CONFIG_SPEC);
        MirrorDoubleRegistry.register(FMLJavaModLoadingContext.get().getModEventBus());
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(new GateTravelProbe());
        MinecraftForge.EVENT_BUS.register(new JsgTravelHook());
        MinecraftForge.EVENT_BUS.register(new AutomaticMirrorSnapshot());
        MinecraftForge.EVENT_BUS.register(new MirrorDoubleController());
        MinecraftForge.EVENT_BUS.register(new MirrorGateSupplies());
        MinecraftForge.EVENT_BUS.register(new MirrorGateAutoClose());
    }

    @SubscribeEvent
    public void registerCommands(RegisterCommandsEvent event) {
        AnomalyCommands.register(event.getDispatcher());
    }
}
