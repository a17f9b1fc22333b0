/*
 * Keeps, as saved data of the level passed to get, the wall-clock time in milliseconds before
 * which each player may not get a new double. died stores now plus MIRROR_RESPAWN_SECONDS and
 * canSpawn compares against now, while m_7176_ and load write and read the map as one compound
 * named Cooldowns keyed by UUID strings.
 */
package fr.dorrazo.anomalies;

import static fr.dorrazo.anomalies.AnomaliesMod.MIRROR_RESPAWN_SECONDS;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class MirrorDoubleCooldowns extends SavedData {
    private final Map<UUID, Long> until = new HashMap<>();
    private static final String NAME = "jsg_anomalies_double_cooldowns";

    private static MirrorDoubleCooldowns load(CompoundTag tag) {
        MirrorDoubleCooldowns data = new MirrorDoubleCooldowns();
        CompoundTag list = tag.m_128469_("Cooldowns");
        for (String key : list.m_128431_()) {
            try {
                // Keys that are not valid UUID strings are dropped instead of failing the load.
                data.until.put(UUID.fromString(key), list.m_128454_(key));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return data;
    }

    public static MirrorDoubleCooldowns get(ServerLevel mirror) {
        return mirror.m_8895_().m_164861_(MirrorDoubleCooldowns::load,
                MirrorDoubleCooldowns::new, NAME);
    }

    public boolean canSpawn(UUID player) {
        // A player with no entry defaults to 0 and can always spawn; because the times are
        // absolute, a cooldown keeps running while the server is stopped.
        return System.currentTimeMillis() >= until.getOrDefault(player, 0L);
    }

    public void died(UUID player) {
        int seconds = MIRROR_RESPAWN_SECONDS.get();
        // A setting of 30 seconds puts the entry 30000 ms past the current time; the 1000L makes
        // the product a long.
        until.put(player, System.currentTimeMillis() + seconds * 1000L);
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag list = new CompoundTag();
        until.forEach((id, end) -> list.m_128356_(id.toString(), end));
        tag.m_128365_("Cooldowns", list);
        return tag;
    }
}
