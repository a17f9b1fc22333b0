/*
 * Provides arm, disarm and status command handlers that keep a flag in the player's persistent
 * data, plus a dimension-change listener that consumes that flag once. On a consumed flag, a
 * random roll against two configured chances picks an anomaly kind, and a hit schedules a transfer
 * into the mirror on the server thread. A second flag marks the probe's own transfer, so the
 * dimension change it causes is swallowed instead of being tested as a new trip.
 */
package fr.dorrazo.anomalies;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Diagnostic probe. Once armed, the next cross-dimensional player transition
 * may divert the player to the mirror dimension; any transition counts, not
 * only Stargate trips.
 */
public final class GateTravelProbe {
    private static final String ARMED = "JsgAnomaliesArmed";
    private static final String REENTRY = "JsgAnomaliesInternalTravel";
    private static final String PREVIOUS_DIM = "JsgAnomaliesLastDimension";

    static int arm(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        // Arming is refused inside the mirror and returns 0 to report command failure.
        if (player.m_284548_().m_46472_().equals(AnomaliesMod.MIRROR)) {
            src.m_81352_(Component.m_237113_("Leave mirror dimension before arming."));
            return 0;
        }
        CompoundTag data = player.getPersistentData();
        data.m_128379_(ARMED, true);
        data.m_128359_(PREVIOUS_DIM, player.m_284548_().m_46472_().m_135782_().toString());
        src.m_288197_(() -> Component.m_237113_("Armed: the next cross-dimension player transition will be tested. This is NOT limited to Stargates."), false);
        return 1;
    }

    static int disarm(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        player.getPersistentData().m_128473_(ARMED);
        src.m_288197_(() -> Component.m_237113_("Dimension-travel probe disarmed."), false);
        return 1;
    }

    static int status(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        boolean armed = player.getPersistentData().m_128471_(ARMED);
        src.m_288197_(() -> Component.m_237113_("Cross-dimension probe: " + (armed ? "ARMED" : "OFF")
                + " | direct JSG hook: not installed | same-dimension gate trips: not detected"), false);
        return 1;
    }

    @SubscribeEvent
    public void changedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CompoundTag data = player.getPersistentData();
        // Checked first so the change caused by the probe's own transfer only clears its marker
        // and returns.
        if (data.m_128471_(REENTRY)) { data.m_128473_(REENTRY); return; }
        if (!data.m_128471_(ARMED)) return;
        // Cleared before the roll, so each arming tests exactly one transition even if the roll
        // misses or the player is already in the mirror.
        data.m_128473_(ARMED);
        if (player.m_284548_().m_46472_().equals(AnomaliesMod.MIRROR)) return;

        int solar = AnomaliesMod.SOLAR_CHANCE.get();
        int black = AnomaliesMod.BLACK_HOLE_CHANCE.get();
        int roll = player.m_217043_().m_188503_(100);
        // The chances are percentages on a 0–99 roll. With solar 10 and black 5, rolls 0–9 give a
        // solar flare, 10–14 a black-hole deviation, and 15–99 nothing. The min caps the combined
        // range at 100.
        String kind = roll < solar ? "Solar flare" : roll < Math.min(100, solar + black) ? "Black-hole deviation" : null;
        if (kind == null) {
            player.m_213846_(Component.m_237113_("No anomaly on armed dimension transition."));
            return;
        }

        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        server.execute(() -> {
            // Rechecked because the player may be removed or already in the mirror by the time the
            // task runs.
            if (player.m_213877_() || player.m_284548_().m_46472_().equals(AnomaliesMod.MIRROR)) return;
            // Set before the transfer so its dimension-change event is swallowed at the top of
            // this handler. It is cleared again on a non-1 result or an exception, because then no
            // such event is expected.
            data.m_128379_(REENTRY, true);
            try {
                int result = AnomalyCommands.enterMirror(player.m_20203_());
                if (result == 1) {
                    player.m_213846_(Component.m_237113_(kind + ": vortex diverted to mirror dimension (experimental)."));
                } else data.m_128473_(REENTRY);
            } catch (CommandSyntaxException ex) {
                data.m_128473_(REENTRY);
                player.m_213846_(Component.m_237113_("Anomaly transfer failed: " + ex.getMessage()));
            }
        });
    }
}
