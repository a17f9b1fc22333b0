/*
 * Builds the `/anomaly` command tree and carries out mirror travel for a player. Entering the
 * mirror first finds a safe spot, then saves the player's dimension, position and facing under
 * `RETURN_TAG` in their persistent data, and only then moves them. `returnHome` reads that record
 * back, moves the player and clears it along with the JSG address tag. Arrival spots come from a
 * ring search around the player's coordinates or from a short search in front of the mirrored
 * Stargate, and both use the `safeFeet` test. The chance subcommands read and write the config
 * handles in `AnomaliesMod`, and `snapshotReady` checks for a manifest file in the world folder.
 */
package fr.dorrazo.anomalies;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.tauri.jsg.api.stargate.Stargate;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

public final class AnomalyCommands {
    /**
     * Key of the compound holding the return point: a `dimension` id string, `x`/`y`/`z` doubles
     * and `yaw`/`pitch` floats; `returnHome` reads and removes it.
     */
    private static final String RETURN_TAG = "JsgAnomaliesReturn";

    /**
     * Static-only holder; the private constructor blocks instances.
     */
    private AnomalyCommands() { }

    /**
     * Everything hangs off one `anomaly` root, so the single `requires` check on the root applies
     * to every subcommand. Handlers return 1 on success and 0 when they refuse or fail.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("anomaly")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("status")
                        .executes(ctx -> {
                            // Mirror presence is tested by asking the server for the level; the
                            // status line is printed either way, but the result is 1 only when the
                            // level is loaded.
                            boolean available = ctx.getSource().m_81377_().m_129880_(AnomaliesMod.MIRROR) != null;
                            ctx.getSource().m_288197_(() -> Component.m_237113_("Mirror dimension: " + (available ? "loaded" : "MISSING")
                                    + " | solar=" + AnomaliesMod.SOLAR_CHANCE.get() + "% | blackHole=" + AnomaliesMod.BLACK_HOLE_CHANCE.get()
                                    + "% | snapshot=" + (snapshotReady(ctx.getSource()) ? "present" : "missing")
                                    + " | automatic snapshot on stop: " + AnomaliesMod.AUTO_MIRROR_SNAPSHOT.get()
                                    + " | JSG send hook: " + (AnomaliesMod.JSG_AUTOMATIC.get() ? "ON" : "OFF")
                                    + " | snapshot required: " + AnomaliesMod.JSG_REQUIRE_SNAPSHOT.get()), false);
                            return available ? 1 : 0;
                        }))
                .then(Commands.m_82127_("chance")
                        .then(Commands.m_82127_("show").executes(ctx -> showChances(ctx.getSource())))
                        .then(Commands.m_82127_("solar").then(Commands.m_82129_("percent", IntegerArgumentType.integer(0, 100))
                                .executes(ctx -> updateChance(ctx.getSource(), true, IntegerArgumentType.getInteger(ctx, "percent")))))
                        .then(Commands.m_82127_("blackhole").then(Commands.m_82129_("percent", IntegerArgumentType.integer(0, 100))
                                .executes(ctx -> updateChance(ctx.getSource(), false, IntegerArgumentType.getInteger(ctx, "percent"))))))
                .then(Commands.m_82127_("mirror").executes(ctx -> enterMirror(ctx.getSource())))
                .then(Commands.m_82127_("arm").executes(ctx -> GateTravelProbe.arm(ctx.getSource())))
                .then(Commands.m_82127_("disarm").executes(ctx -> GateTravelProbe.disarm(ctx.getSource())))
                .then(Commands.m_82127_("probe").executes(ctx -> GateTravelProbe.status(ctx.getSource())))
                .then(Commands.m_82127_("cloneinfo").executes(ctx -> {
                    // Uses the same manifest-file check as `status`, and returns 1 only when the
                    // file exists.
                    boolean ready = snapshotReady(ctx.getSource());
                    ctx.getSource().m_288197_(() -> Component.m_237113_(ready
                            ? "Mirror snapshot found. Modded blocks/entities still require testing."
                            : "Snapshot pending: explore the Overworld, exit the world completely, then reopen. If the mirror has existing chunks, consult the log."), false);
                    return ready ? 1 : 0;
                }))
                .then(Commands.m_82127_("address").executes(ctx -> {
                    ServerPlayer p = ctx.getSource().m_81375_();
                    // Only the presence of a compound `target` entry decides which message is
                    // shown; `display` is printed as stored.
                    CompoundTag t = p.getPersistentData().m_128469_(JsgTravelHook.ADDRESS_TAG);
                    // 10 is the compound tag type
                    String message = t.m_128425_("target", 10)
                            ? "Recorded target JSG address: " + t.m_128461_("display") + " | Return by dialing this address from a mirror Stargate (experimental)."
                            : "No JSG address recorded yet. An anomaly must occur during a real Stargate crossing.";
                    ctx.getSource().m_288197_(() -> Component.m_237113_(message), false);
                    return 1;
                }))
                .then(Commands.m_82127_("return").executes(ctx -> returnHome(ctx.getSource())))
                .then(Commands.m_82127_("simulate").executes(ctx -> simulate(ctx.getSource()))));
    }

    /**
     * The normal share is whatever is left after both chances, e.g. solar 10 and black hole 5 give
     * normal = 100 - 10 - 5 = 85.
     */
    private static int showChances(CommandSourceStack source) {
        int solar = AnomaliesMod.SOLAR_CHANCE.get();
        int black = AnomaliesMod.BLACK_HOLE_CHANCE.get();
        source.m_288197_(() -> Component.m_237113_("Anomaly odds per crossing: solar=" + solar + "%, blackhole=" + black + "%, normal=" + (100 - solar - black)
                + "%. Commands: /anomaly chance solar <0-100> or blackhole <0-100>."), false);
        return 1;
    }

    /**
     * Checks the new value against the other chance before writing anything. With black hole at 5,
     * solar 95 is accepted (sum 100), but 96 is rejected and returns 0 with nothing changed.
     */
    private static int updateChance(CommandSourceStack source, boolean solar, int value) {
        int other = solar ? AnomaliesMod.BLACK_HOLE_CHANCE.get() : AnomaliesMod.SOLAR_CHANCE.get();
        if (value + other > 100) {
            source.m_81352_(Component.m_237113_("Combined anomaly chances cannot exceed 100%. Current other chance: " + other + "%."));
            return 0;
        }
        if (solar) AnomaliesMod.SOLAR_CHANCE.set(value); else AnomaliesMod.BLACK_HOLE_CHANCE.set(value);
        // Setting the value alone updates the live config; `save()` also writes it to the
        // serverconfig file.
        AnomaliesMod.CONFIG_SPEC.save();
        source.m_288197_(() -> Component.m_237113_("Updated " + (solar ? "solar flare" : "black hole") + " chance to " + value
                + "%. Saved to this world's serverconfig."), true);
        return 1;
    }

    /**
     * Convenience overload that takes the server from the command source.
     */
    private static boolean snapshotReady(CommandSourceStack source) {
        return snapshotReady(source.m_81377_());
    }

    /**
     * True only when the manifest file is a regular file at that path, resolved from the server's
     * world directory; an empty folder or a directory with that name counts as missing.
     */
    static boolean snapshotReady(MinecraftServer server) {
        Path root = server.m_129843_(LevelResource.f_78182_);
        return Files.isRegularFile(root.resolve("dimensions/jsg_anomalies/mirror_overworld/anomalies_clone_manifest.json"));
    }

    /**
     * Writes the same record layout as the two enter methods and replaces any record the player
     * already had.
     */
    static void rememberOrigin(ServerPlayer player) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("dimension", player.m_284548_().m_46472_().m_135782_().toString());
        tag.m_128347_("x", player.m_20185_());
        tag.m_128347_("y", player.m_20186_());
        tag.m_128347_("z", player.m_20189_());
        tag.m_128350_("yaw", player.m_146908_());
        tag.m_128350_("pitch", player.m_146909_());
        player.getPersistentData().m_128365_(RETURN_TAG, tag);
    }

    /**
     * The roll is read against cumulative thresholds. With solar 10 and black hole 5, a roll of
     * 0-9 is a solar flare, 10-14 is a black hole, and 15 or above is no anomaly. Both anomaly
     * outcomes end in `enterMirror`, so they differ only in the message.
     */
    private static int simulate(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        int roll = player.m_217043_().m_188503_(100);
        int solar = AnomaliesMod.SOLAR_CHANCE.get();
        int black = AnomaliesMod.BLACK_HOLE_CHANCE.get();
        if (roll < solar) {
            src.m_288197_(() -> Component.m_237113_("Solar flare! Redirecting to mirror reality."), true);
            return enterMirror(src);
        } else if (roll < Math.min(100, solar + black)) {
            src.m_288197_(() -> Component.m_237113_("Black hole anomaly! Redirecting to mirror reality."), true);
            return enterMirror(src);
        }
        src.m_288197_(() -> Component.m_237113_("No anomaly on this simulated activation."), false);
        return 1;
    }

    /**
     * The guards run in order: mirror missing, player already in the mirror, no safe spot. The
     * return record is written only after all three pass, so a refused attempt leaves any earlier
     * record in place.
     */
    static int enterMirror(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        ServerLevel mirror = src.m_81377_().m_129880_(AnomaliesMod.MIRROR);
        if (mirror == null) {
            src.m_81352_(Component.m_237113_("Mirror dimension not loaded. Check dimension datapack."));
            return 0;
        }
        // Refusing here stops a second entry from replacing the return record with a position
        // inside the mirror.
        if (player.m_284548_().m_46472_().equals(AnomaliesMod.MIRROR)) {
            src.m_81352_(Component.m_237113_("Already in the mirror reality."));
            return 0;
        }
        // Searches from the player's current coordinates, carried over unchanged into the mirror
        // level.
        Vec3 safeTarget = findSafeArrival(mirror, player.m_20182_());
        if (safeTarget == null) {
            src.m_81352_(Component.m_237113_("No safe mirror arrival found nearby. Teleport cancelled."));
            return 0;
        }
        // The origin is saved before the move, while the player's position and dimension still
        // describe where they came from.
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("dimension", player.m_284548_().m_46472_().m_135782_().toString());
        tag.m_128347_("x", player.m_20185_());
        tag.m_128347_("y", player.m_20186_());
        tag.m_128347_("z", player.m_20189_());
        tag.m_128350_("yaw", player.m_146908_());
        tag.m_128350_("pitch", player.m_146909_());
        player.getPersistentData().m_128365_(RETURN_TAG, tag);
        player.m_8999_(mirror, safeTarget.f_82479_, safeTarget.f_82480_, safeTarget.f_82481_, player.m_146908_(), player.m_146909_());
        src.m_288197_(() -> Component.m_237113_("Arrived in mirror Overworld. /anomaly return to go back (prototype)."), true);
        return 1;
    }

    /**
     * Looks in the mirror for a Stargate at the same block position as the source gate; it must
     * exist there as a Stargate block entity and be merged, or the call fails with 0.
     */
    static int enterMirrorAtGate(CommandSourceStack src, BlockPos originalGatePos) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        ServerLevel mirror = src.m_81377_().m_129880_(AnomaliesMod.MIRROR);
        if (mirror == null || originalGatePos == null) return 0;
        if (player.m_284548_().m_46472_().equals(AnomaliesMod.MIRROR)) return 0;

        BlockEntity be = mirror.m_7702_(originalGatePos);
        if (!(be instanceof Stargate<?> gate) || !gate.isMerged()) {
            src.m_81352_(Component.m_237113_("Mirrored Stargate not found/assembled at " + originalGatePos.m_123344_()));
            return 0;
        }

        Direction facing = gate.getFacing();
        Vec3 landing = null;
        // Tries columns 3 to 6 blocks out along the gate's facing and, in each, 0 to 3 blocks up.
        // The `break` leaves only the inner loop, and the `landing == null` test stops the outer
        // one. For example, if the first safe spot is 4 out and 1 up, the landing is the centre of
        // that block.
        for (int out = 3; out <= 6 && landing == null; out++) {
            BlockPos base = originalGatePos.m_5484_(facing, out);
            for (int up = 0; up <= 3; up++) {
                BlockPos feet = base.m_6630_(up);
                if (safeFeet(mirror, feet)) { landing = new Vec3(feet.m_123341_() + 0.5, feet.m_123342_(), feet.m_123343_() + 0.5); break; }
            }
        }
        if (landing == null) {
            src.m_81352_(Component.m_237113_("Mirrored Stargate exit is obstructed. Travel cancelled."));
            return 0;
        }

        CompoundTag tag = new CompoundTag();
        tag.m_128359_("dimension", player.m_284548_().m_46472_().m_135782_().toString());
        tag.m_128347_("x", player.m_20185_());
        tag.m_128347_("y", player.m_20186_());
        tag.m_128347_("z", player.m_20189_());
        tag.m_128350_("yaw", player.m_146908_());
        tag.m_128350_("pitch", player.m_146909_());
        player.getPersistentData().m_128365_(RETURN_TAG, tag);
        player.m_8999_(mirror, landing.f_82479_, landing.f_82480_, landing.f_82481_, player.m_146908_(), player.m_146909_());
        src.m_288197_(() -> Component.m_237113_("Anomaly: arrived beside the mirrored source Stargate (vortex visuals not implemented)."), false);
        return 1;
    }

    /**
     * Returns the player's exact source position, unrounded, when that block is already safe.
     * Otherwise it checks square rings of radius 0 to 12 around the player's column, at most 25 ×
     * 25 = 625 columns, and returns the centre of the first safe block.
     */
    private static Vec3 findSafeArrival(ServerLevel level, Vec3 source) {
        BlockPos center = BlockPos.m_274446_(source);
        if (safeFeet(level, center)) return source;
        int cx = center.m_123341_(), cz = center.m_123343_();
        // With the ring filter below, radius r > 0 keeps only 8r cells; for r = 2, 16 of the 25
        // loop cells pass.
        for (int r = 0; r <= 12; r++) {
            for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
                // only the outer ring of each square is new
                if (r > 0 && Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                int x = cx + dx, z = cz + dz;
                // Columns outside the world border are skipped; the check uses a fixed y of 64, so
                // only x and z matter.
                if (!level.m_6857_().m_61937_(new BlockPos(x, 64, z))) continue;
                // Starts at the heightmap surface, ignoring leaves, and tests 13 heights from
                // there upward; the first safe one wins.
                int surface = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                for (int y = surface; y <= surface + 12; y++) {
                    BlockPos feet = new BlockPos(x, y, z);
                    if (safeFeet(level, feet)) return new Vec3(x + 0.5, y, z + 0.5);
                }
            }
        }
        // Reached only when none of the searched columns has a safe block, which makes
        // `enterMirror` cancel.
        return null;
    }

    private static boolean safeFeet(ServerLevel level, BlockPos feet) {
        // Rejects feet too close to the bottom of the level, so the ground block stays inside it,
        // and too close to the top, so the head block also fits.
        if (feet.m_123342_() < level.m_141937_() + 1 || feet.m_123342_() >= level.m_151558_() - 2) return false;
        BlockPos head = feet.m_7494_();
        BlockPos ground = feet.m_7495_();
        BlockState groundState = level.m_8055_(ground), feetState = level.m_8055_(feet), headState = level.m_8055_(head);
        // Ground must not be any of the five listed blocks and must pass the check on its upward
        // face; feet and head must both pass the collision-shape and fluid-state checks.
        return !groundState.m_60713_(Blocks.f_50450_) && !groundState.m_60713_(Blocks.f_50128_) && !groundState.m_60713_(Blocks.f_50683_)
                && !groundState.m_60713_(Blocks.f_50684_) && !groundState.m_60713_(Blocks.f_152499_)
                && groundState.m_60783_(level, ground, Direction.UP)
                && feetState.m_60812_(level, feet).m_83281_()
                && headState.m_60812_(level, head).m_83281_()
                && feetState.m_60819_().m_76178_()
                && headState.m_60819_().m_76178_();
    }

    /**
     * Needs a compound record under `RETURN_TAG`. Stops with 0 if the stored dimension id does not
     * parse or names a level the server lacks, and keeps the record in both cases so a later
     * attempt can still use it.
     */
    static int returnHome(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_(RETURN_TAG, 10)) {
            src.m_81352_(Component.m_237113_("No recorded origin for this player."));
            return 0;
        }
        CompoundTag t = data.m_128469_(RETURN_TAG);
        ResourceLocation id = ResourceLocation.m_135820_(t.m_128461_("dimension"));
        if (id == null) { src.m_81352_(Component.m_237113_("Invalid origin dimension identifier.")); return 0; }
        ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
        ServerLevel level = src.m_81377_().m_129880_(key);
        if (level == null) { src.m_81352_(Component.m_237113_("Original dimension unavailable. Kept return record.")); return 0; }
        player.m_8999_(level, t.m_128459_("x"), t.m_128459_("y"), t.m_128459_("z"), t.m_128457_("yaw"), t.m_128457_("pitch"));
        // The record is removed only after the move, so a failed lookup above never loses the way
        // back.
        data.m_128473_(RETURN_TAG);
        // Returning also clears the recorded JSG address that the `address` subcommand reads,
        // leaving no stale target.
        data.m_128473_(JsgTravelHook.ADDRESS_TAG);
        src.m_288197_(() -> Component.m_237113_("Returned to recorded origin."), true);
        return 1;
    }
}
