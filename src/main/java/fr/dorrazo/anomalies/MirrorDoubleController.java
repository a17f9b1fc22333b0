/*
 * Spawns MirrorDouble entities near players in the MIRROR level every 200 server ticks while
 * MIRROR_DOUBLES is on. Each player passing the m_5833_ filter may get one double, provided the
 * level holds fewer than MIRROR_MAX_DOUBLES doubles, none already imitates that player,
 * MirrorDoubleCooldowns allows it and a random draw passes. A spot is searched on a ring around
 * the player, then the double is placed, assigned to the player and added to the level.
 */
package fr.dorrazo.anomalies;

import static fr.dorrazo.anomalies.AnomaliesMod.MIRROR;
import static fr.dorrazo.anomalies.AnomaliesMod.MIRROR_DOUBLES;
import static fr.dorrazo.anomalies.AnomaliesMod.MIRROR_MAX_DOUBLES;
import static fr.dorrazo.anomalies.AnomaliesMod.MIRROR_SPAWN_MAX_DISTANCE;
import static fr.dorrazo.anomalies.AnomaliesMod.MIRROR_SPAWN_MIN_DISTANCE;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class MirrorDoubleController {
    /**
     * Counts END phases; with 200 as the divisor the spawn pass runs on ticks 200, 400 and so on.
     */
    private int ticks;

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        ticks++;
        if (ticks % 200 != 0 || !MIRROR_DOUBLES.get()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        ServerLevel mirror = server.m_129880_(MIRROR);
        if (mirror == null) return;
        List<ServerPlayer> visitors = mirror.m_6907_().stream().filter(player -> !player.m_5833_()).toList();
        if (visitors.isEmpty()) return;

        // Existing doubles are counted level-wide and their imitated ids are collected; both are
        // updated after each successful spawn, so the cap and the one-per-player rule also hold
        // within this pass.
        Set<UUID> imitated = new HashSet<>();
        int count = 0;
        for (Entity entity : mirror.m_8583_()) {
            if (entity instanceof MirrorDouble double_) {
                count++;
                if (double_.imitatedId() != null) imitated.add(double_.imitatedId());
            }
        }
        int maximum = MIRROR_MAX_DOUBLES.get();
        int minimum = MIRROR_SPAWN_MIN_DISTANCE.get();
        // The outer radius is kept at least 3 beyond the inner one: with minimum 8 and a
        // configured maximum of 6, maximumDistance becomes 11.
        int maximumDistance = Math.max(minimum + 3, MIRROR_SPAWN_MAX_DISTANCE.get());
        for (ServerPlayer player : visitors) {
            if (count >= maximum) break;
            if (imitated.contains(player.m_20148_())) continue;
            if (!MirrorDoubleCooldowns.get(mirror).canSpawn(player.m_20148_())) continue;
            // Only a draw of 0 from m_188503_(5) goes on to the position search.
            if (player.m_217043_().m_188503_(5) != 0) continue;
            BlockPos candidate = null;
            for (int attempt = 0; attempt < 28; attempt++) {
                double angle = player.m_217043_().m_188500_() * Math.PI * 2.0;
                // The distance is minimum plus a draw bounded by maximumDistance - minimum + 1,
                // which is a bound of 4 for 8 and 11.
                int distance = minimum + player.m_217043_().m_188503_(maximumDistance - minimum + 1);
                int x = player.m_20183_().m_123341_() + (int) Math.round(Math.cos(angle) * distance);
                int z = player.m_20183_().m_123343_() + (int) Math.round(Math.sin(angle) * distance);
                BlockPos column = new BlockPos(x, player.m_20183_().m_123342_(), z);
                // Columns for which m_46805_ fails are skipped before the heightmap is read.
                if (!mirror.m_46805_(column)) continue;
                int y = mirror.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                // Surface heights more than 14 blocks from the player's m_146904_ value are
                // rejected.
                if (Math.abs(y - player.m_146904_()) > 14) continue;
                BlockPos position = new BlockPos(x, y, z);
                // The block below must match m_280296_, and the spawn block and the one above must
                // both match m_60795_.
                if (!mirror.m_8055_(position.m_7495_()).m_280296_()
                        || !mirror.m_8055_(position).m_60795_()
                        || !mirror.m_8055_(position.m_7494_()).m_60795_()) continue;
                boolean crowded = false;
                for (ServerPlayer other : visitors) {
                    // Squared distances are compared, and the long cast happens before
                    // multiplying, so minimum 8 gives 64 and large settings cannot overflow int.
                    // Any visitor that close rejects the spot, not just the target player.
                    if (position.m_123331_(other.m_20183_()) < (long) minimum * minimum) {
                        crowded = true;
                        break;
                    }
                }
                if (crowded) continue;
                candidate = position;
                break;
            }
            // After 28 failed attempts this player is skipped until the next pass.
            if (candidate == null) continue;
            MirrorDouble double_ = MirrorDoubleRegistry.DOUBLE.get().m_20615_(mirror);
            if (double_ == null) continue;
            double_.m_7678_(candidate.m_123341_() + 0.5, candidate.m_123342_(), candidate.m_123343_() + 0.5,
                    player.m_217043_().m_188501_() * 360.0f, 0.0f);
            double_.assign(player);
            // The counters change only if m_7967_ returns true.
            if (mirror.m_7967_(double_)) {
                count++;
                imitated.add(player.m_20148_());
            }
        }
    }
}
