/*
 * Closes a Stargate a short delay after a mirror double starts crossing it. afterCrossingStarts
 * records the gate in a shared static countdown map and starts the imitated player's respawn
 * cooldown in the mirror dimension. The server-tick handler counts each entry down and, at zero,
 * disconnects the gate if it is still engaged. The countdown is only driven if an instance of this
 * class is registered for server tick events.
 */
package fr.dorrazo.anomalies;

import dev.tauri.jsg.api.stargate.Stargate;
import dev.tauri.jsg.api.stargate.StargateClosedReasonEnum;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class MirrorGateAutoClose {
    /**
     * Identifies a gate by its dimension and position. As a record, two keys are equal when both
     * parts match.
     */
    private record GateKey(ResourceKey<Level> dimension, BlockPos pos) {}

    /**
     * Maps each gate to the ticks left before it is closed. It is a plain HashMap shared by the
     * static entry point and the tick handler.
     */
    private static final Map<GateKey, Integer> PENDING = new HashMap<>();

    public static void afterCrossingStarts(ServerLevel level, BlockPos gatePos, UUID imitatedId) {
        GateKey key = new GateKey(level.m_46472_(), gatePos.m_7949_());
        // putIfAbsent keeps an existing countdown, so repeated crossings through the same gate do
        // not push the close back. A new entry starting at 16 is removed and processed on the 16th
        // END-phase tick: values 15, 14 … 1 are stored, then remaining reaches 0.
        PENDING.putIfAbsent(key, 16);
        if (imitatedId != null && level.m_7654_() != null) {
            ServerLevel mirror = level.m_7654_().m_129880_(AnomaliesMod.MIRROR);
            if (mirror != null) {
                // The escape is recorded with died() on the mirror level's cooldown store, so it
                // is treated the same way as a death for respawn timing. This is skipped if the
                // UUID is null or the mirror level cannot be found.
                MirrorDoubleCooldowns.get(mirror).died(imitatedId);
                AnomaliesMod.LOGGER.info(
                        "Mirror double escaped through Stargate: respawn cooldown started for {}",
                        imitatedId);
            }
        }
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so each server tick decrements an entry once.
        if (event.phase != TickEvent.Phase.END || PENDING.isEmpty()) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            // With no running server, all pending closes are dropped rather than kept for later.
            PENDING.clear();
            return;
        }

        Iterator<Map.Entry<GateKey, Integer>> iterator = PENDING.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<GateKey, Integer> entry = iterator.next();
            int remaining = entry.getValue() - 1;
            if (remaining > 0) {
                entry.setValue(remaining);
                continue;
            }

            // The entry is removed before the gate lookup, so a missing level, a failed m_46805_
            // check, a block that is not a Stargate, or a thrown exception all end that gate's
            // countdown without a retry.
            iterator.remove();
            ServerLevel level = server.m_129880_(entry.getKey().dimension());
            if (level == null || !level.m_46805_(entry.getKey().pos())) continue;
            if (!(level.m_7702_(entry.getKey().pos()) instanceof Stargate<?> gate)) continue;

            try {
                // Only an engaged gate is disconnected, with COMMAND given as the reason. A gate
                // that closed on its own during the delay is left alone.
                if (gate.getDialingManager().getStargateState().engaged()) {
                    gate.getDialingManager().disconnectSafe(StargateClosedReasonEnum.COMMAND);
                    AnomaliesMod.LOGGER.info("Mirror double closed Stargate after crossing at {}",
                            entry.getKey().pos());
                }
            } catch (Exception exception) {
                AnomaliesMod.LOGGER.warn("Unable to close mirror double's Stargate at {}: {}",
                        entry.getKey().pos(), exception.toString());
            }
        }
    }
}
