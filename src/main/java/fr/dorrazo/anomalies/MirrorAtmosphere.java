/*
 * Runs ambient effects in the mirror level on the server. The tick handler acts on every 20th
 * END-phase server tick, looks up the mirror level and, for each player there that passes the
 * first check, rolls several independent random effects, each behind its own config flag.
 * Particles go to that player, and sounds play at or near the player's position. Rates and
 * densities rise while storm() reports the daily storm window. The client fog handlers call
 * storm() as well, so both sides use the same window. The instance counter ticks is the only
 * shared state.
 */
package fr.dorrazo.anomalies;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class MirrorAtmosphere {
    /**
     * Counts END-phase ticks only. Because the body runs only at multiples of 20, the checks ticks
     * % 40 and ticks % 200 pass on every second and every tenth run.
     */
    private int ticks;

    // Fenêtre d'orage : de 18000 à 20100 ticks dans chaque journée.
    public static boolean storm(long worldTime) {
        // floorMod keeps negative times in 0..23999. For example, 42500 maps to 18500 and -5000
        // maps to 19000, and both fall inside the 2100-tick window.
        return Math.floorMod(worldTime, 24_000L) >= 18_000L && Math.floorMod(worldTime, 24_000L) < 20_100L;
    }

    @SubscribeEvent
    public void tick(TickEvent.ServerTickEvent event) {
        // The phase test comes first and short-circuits, so START-phase ticks never advance the
        // counter.
        if (event.phase != TickEvent.Phase.END || ++ticks % 20 != 0) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        ServerLevel mirror = server.m_129880_(AnomaliesMod.MIRROR);
        // If the mirror level is not loaded, nothing happens on this run.
        if (mirror == null) return;
        // storm is computed once per run from the mirror level's time, and every player in this
        // run shares it.
        boolean storm = storm(mirror.m_46468_());
        for (ServerPlayer player : mirror.m_6907_()) {
            if (player.m_5833_()) continue;
            // Each player's own random source feeds all the rolls below, so players get
            // independent outcomes.
            RandomSource rand = player.m_217043_();
            if (AnomaliesMod.MIRROR_ATMOSPHERE.get()) {
                int n = storm ? 8 : 3;
                for (int j = 0; j < n; j++) {
                    // nextInt(23) - 11 gives x and z offsets of -11..11, and the y offset is 1..7
                    // above the player.
                    Vec3 point = player.m_20182_().m_82520_(rand.m_188503_(23) - 11D,
                            1 + rand.m_188503_(7), rand.m_188503_(23) - 11D);
                    // Points that fail the level check are dropped without a retry, so fewer than
                    // n bursts may be sent.
                    if (!mirror.m_46805_(BlockPos.m_274446_(point))) continue;
                    mirror.m_8624_(player, ParticleTypes.f_123783_, true, point.f_82479_, point.f_82480_,
                            point.f_82481_, storm ? 14 : 8, 1.5D, 1.4D, 1.5D, 0.018D);
                    // Each storm point has a one-in-three chance of this extra burst.
                    if (storm && rand.m_188503_(3) == 0) {
                        mirror.m_8624_(player, ParticleTypes.f_123762_, true, point.f_82479_, point.f_82480_,
                                point.f_82481_, 3, 0.5D, 0.7D, 0.5D, 0.01D);
                    }
                }
                // The chance is 1 in 12 during a storm and 1 in 38 otherwise. The pitch falls
                // between 0.5 and 0.95.
                if (rand.m_188503_(storm ? 12 : 38) == 0) {
                    mirror.m_5594_(null, player.m_20183_(), SoundEvents.f_11689_.get(),
                            SoundSource.AMBIENT, storm ? 0.48F : 0.32F, 0.5F + rand.m_188501_() * 0.45F);
                }
                if (rand.m_188503_(85) == 0) {
                    // The x and z offsets are -8..8, and the height stays at the player's block.
                    mirror.m_5594_(null, player.m_20183_().m_7918_(rand.m_188503_(17) - 8, 0, rand.m_188503_(17) - 8),
                            SoundEvents.f_12450_, SoundSource.AMBIENT, 0.38F, 0.65F);
                }
                if (storm && rand.m_188503_(70) == 0) {
                    mirror.m_5594_(null, player.m_20183_(), SoundEvents.f_12090_, SoundSource.AMBIENT,
                            0.2F, 0.55F);
                }
            }
            // Foudre purement visuelle pendant l'orage.
            if (storm && AnomaliesMod.MIRROR_LIGHTNING.get() && rand.m_188503_(160) == 0) {
                // nextInt(45) - 22 gives offsets of -22..22 on each axis.
                int lx = player.m_146903_() + rand.m_188503_(45) - 22;
                int lz = player.m_146907_() + rand.m_188503_(45) - 22;
                // The player's y is used only for the level check; the bolt's height comes from
                // the column heightmap.
                BlockPos probe = new BlockPos(lx, player.m_146904_(), lz);
                if (mirror.m_46805_(probe)) {
                    int ly = mirror.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, lx, lz);
                    LightningBolt bolt = EntityType.f_20465_.m_20615_(mirror);
                    if (bolt != null) {
                        bolt.m_20874_(true);
                        bolt.m_6027_(lx + 0.5D, ly, lz + 0.5D);
                        mirror.m_7967_(bolt);
                    }
                }
            }
            // Particules à la surface des eaux proches du joueur.
            if (AnomaliesMod.MIRROR_CORRUPTED_LAKES.get() && ticks % 40 == 0) {
                // This runs every 40 ticks. Each of the eight attempts picks a column with offsets
                // of -13..13.
                for (int attempt = 0; attempt < 8; attempt++) {
                    int wx = player.m_146903_() + rand.m_188503_(27) - 13;
                    int wz = player.m_146907_() + rand.m_188503_(27) - 13;
                    BlockPos probe = new BlockPos(wx, player.m_146904_(), wz);
                    if (!mirror.m_46805_(probe)) continue;
                    int wy = mirror.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, wx, wz) - 1;
                    BlockPos surface = new BlockPos(wx, wy, wz);
                    // The scan goes down from 5 above to 7 below the player, clamped to the
                    // level's height limits. The break below means each column yields at most one
                    // burst.
                    for (int v = Math.min(player.m_146904_() + 5, mirror.m_151558_() - 2);
                            v >= Math.max(player.m_146904_() - 7, mirror.m_141937_()); v--) {
                        BlockPos pos = new BlockPos(wx, v, wz);
                        // A height qualifies only if the fluid there matches the tag and the fluid
                        // state above passes the second test, so the burst sits on the fluid's top
                        // face at v + 1.03.
                        if (!mirror.m_6425_(pos).m_205070_(FluidTags.f_13131_)
                                || !mirror.m_6425_(pos.m_7494_()).m_76178_()) continue;
                        mirror.m_8624_(player, ParticleTypes.f_123755_, true, wx + 0.5D, v + 1.03D, wz + 0.5D,
                                storm ? 6 : 3, 0.65D, 0.06D, 0.65D, 0.006D);
                        if (rand.m_188503_(4) == 0) {
                            mirror.m_8624_(player, ParticleTypes.f_123746_, true, wx + 0.5D, v + 1.2D,
                                    wz + 0.5D, 2, 0.4D, 0.12D, 0.4D, 0.008D);
                        }
                        break;
                    }
                }
            }

            // The chance is 1 in 8 per run, with x and z offsets of -10..10.
            if (AnomaliesMod.MIRROR_ECHO_TRACES.get() && rand.m_188503_(8) == 0) {
                int x = player.m_146903_() + rand.m_188503_(21) - 10;
                int z = player.m_146907_() + rand.m_188503_(21) - 10;
                BlockPos check = new BlockPos(x, player.m_146904_(), z);
                // This continue skips the rest of this player's effects for the run (eyes,
                // phantoms, gate disturbance and glyphs), not just this trace.
                if (!mirror.m_46805_(check)) continue;
                int y = mirror.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                // Traces appear only where the column's surface is within 6 blocks of the player's
                // height.
                if (Math.abs(y - player.m_146904_()) < 7) {
                    mirror.m_8624_(player, ParticleTypes.f_123746_, true, x + 0.5D, y + 0.1D, z + 0.5D,
                            4, 0.18D, 0.15D, 0.18D, 0.006D);
                }
            }

            if (AnomaliesMod.MIRROR_GHOST_EYES.get() && rand.m_188503_(storm ? 85 : 175) == 0) {
                double angle = rand.m_188500_() * Math.PI * 2D;
                // The distance is 15..31 blocks at a random angle, and the height is 1.6..3.6
                // above the player.
                double range = 15 + rand.m_188503_(17);
                Vec3 p = player.m_20182_().m_82520_(Math.cos(angle) * range, 1.6D + rand.m_188503_(3),
                        Math.sin(angle) * range);
                if (mirror.m_46805_(BlockPos.m_274446_(p))) {
                    // The two particles sit 0.38 apart on x with zero spread and speed, so they
                    // show as a fixed pair.
                    mirror.m_8624_(player, ParticleTypes.f_123810_, true, p.f_82479_ - 0.19D, p.f_82480_, p.f_82481_, 1, 0D, 0D, 0D, 0D);
                    mirror.m_8624_(player, ParticleTypes.f_123810_, true, p.f_82479_ + 0.19D, p.f_82480_, p.f_82481_, 1, 0D, 0D, 0D, 0D);
                }
            }

            if (AnomaliesMod.MIRROR_PHANTOMS.get() && rand.m_188503_(storm ? 175 : 350) == 0) {
                double angle = rand.m_188500_() * Math.PI * 2D;
                // The radius is drawn separately for x and z (16..27 each), so the point is not on
                // a true circle. At angle 0, x moves 16..27 and z moves 0.
                int x = player.m_146903_() + (int) Math.round(Math.cos(angle) * (16 + rand.m_188503_(12)));
                int z = player.m_146907_() + (int) Math.round(Math.sin(angle) * (16 + rand.m_188503_(12)));
                if (mirror.m_46805_(new BlockPos(x, player.m_146904_(), z))) {
                    int y = mirror.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                    // The figure is drawn only where the surface is within 8 blocks of the
                    // player's height.
                    if (Math.abs(y - player.m_146904_()) < 9) {
                        // Five particles are stacked 0.36 apart, from y + 0.4 up to y + 1.84, to
                        // form a column.
                        for (int h = 0; h < 5; h++) {
                            mirror.m_8624_(player, ParticleTypes.f_123755_, true, x + 0.5D, y + 0.4D + h * 0.36D,
                                    z + 0.5D, 1, 0.09D, 0.03D, 0.09D, 0D);
                        }
                        // This pair sits 0.36 apart at y + 1.72, just above the column.
                        mirror.m_8624_(player, ParticleTypes.f_123810_, true, x + 0.32D, y + 1.72D, z + 0.5D, 1, 0D, 0D, 0D, 0D);
                        mirror.m_8624_(player, ParticleTypes.f_123810_, true, x + 0.68D, y + 1.72D, z + 0.5D, 1, 0D, 0D, 0D, 0D);
                    }
                }
            }

            // Perturbation autour du premier bloc de portail jsg trouvé près du
            // joueur, toutes les 200 ticks.
            if (AnomaliesMod.MIRROR_GATE_DISTURBANCES.get() && ticks % 200 == 0) {
                // The grid steps by 2 and covers 13 × 13 × 6 = 1014 positions. Setting found stops
                // all three loops at the first match.
                BlockPos origin = player.m_20183_();
                boolean found = false;
                for (int x = -12; x <= 12 && !found; x += 2) {
                    for (int z = -12; z <= 12 && !found; z += 2) {
                        for (int y = -4; y <= 6 && !found; y += 2) {
                            BlockPos near = origin.m_7918_(x, y, z);
                            if (!mirror.m_46805_(near)) continue;
                            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(mirror.m_8055_(near).m_60734_());
                            // A block qualifies only if its registry namespace is "jsg" and its
                            // path contains "stargate" or "gate_base".
                            if (id == null || !id.m_135827_().equals("jsg")) continue;
                            if (!id.m_135815_().contains("stargate") && !id.m_135815_().contains("gate_base")) continue;
                            mirror.m_8624_(player, ParticleTypes.f_123745_, true,
                                    near.m_123341_() + 0.5D, near.m_123342_() + 1.5D, near.m_123343_() + 0.5D,
                                    9, 1.1D, 1.5D, 1.1D, 0.015D);
                            mirror.m_5594_(null, near, SoundEvents.f_11737_, SoundSource.AMBIENT,
                                    0.30F, 0.65F);
                            found = true;
                        }
                    }
                }
            }

            // Glyphes de particules flottant près du joueur.
            if (AnomaliesMod.MIRROR_GLYPHS.get() && rand.m_188503_(38) == 0) {
                // The x and z offsets are -9..8 (nextInt(18) - 9), and the height is 1.2..3.2
                // above the player.
                Vec3 p = player.m_20182_().m_82520_(rand.m_188503_(18) - 9D, 1.2D + rand.m_188503_(3), rand.m_188503_(18) - 9D);
                // A failed check ends this player's effects for the run, because this is the last
                // block in the loop body.
                if (!mirror.m_46805_(BlockPos.m_274446_(p))) continue;
                for (int k = 0; k < 12; k++) {
                    // x follows sin(k × 1.1) × 0.65 while y cycles through six steps of 0.23 (k %
                    // 6), so each height appears twice. For example, k = 0 and k = 6 share a
                    // height but sit at x + 0 and about x + 0.20.
                    double gx = p.f_82479_ + Math.sin(k * 1.1D) * 0.65D;
                    double gy = p.f_82480_ + (k % 6) * 0.23D;
                    mirror.m_8624_(player, ParticleTypes.f_123745_, true, gx, gy, p.f_82481_,
                            2, 0.025D, 0.02D, 0.025D, 0D);
                }
            }
        }
    }
}
