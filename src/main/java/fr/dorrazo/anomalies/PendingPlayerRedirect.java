/*
 * Holds one pending Stargate destination per player, keyed by the player's UUID in a concurrent
 * map. put stores or replaces it. take removes it and returns it, giving null when there is none,
 * so each redirect can be used once.
 */
package fr.dorrazo.anomalies;

import dev.tauri.jsg.api.stargate.Stargate;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class PendingPlayerRedirect {
    private PendingPlayerRedirect() {}

    /**
     * Pairs the gate the player should arrive at with the position to place them at.
     */
    public record Destination(Stargate<?> gate, Vec3 position) {}

    private static final Map<UUID, Destination> PENDING = new ConcurrentHashMap<>();

    public static void put(ServerPlayer player, Stargate<?> gate, Vec3 position) {
        PENDING.put(player.m_20148_(), new Destination(gate, position));
    }

    public static Destination take(ServerPlayer player) {
        return PENDING.remove(player.m_20148_());
    }
}
