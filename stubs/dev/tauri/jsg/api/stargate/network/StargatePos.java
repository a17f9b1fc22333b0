// Stand-in for JSG's StargatePos: a gate's dimension and position in the network.
package dev.tauri.jsg.api.stargate.network;

import dev.tauri.jsg.api.stargate.Stargate;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

public class StargatePos {
    public final ResourceKey<Level> dimension;
    public final BlockPos gatePos;
    public boolean blacklisted;

    public StargatePos(ResourceKey<Level> dimension, BlockPos gatePos) { this.dimension = dimension; this.gatePos = gatePos; }

    public Stargate<?> getStargate() {
        ServerLevel level = ServerLifecycleHooks.getCurrentServer().m_129880_(dimension);
        return level != null && level.m_7702_(gatePos) instanceof Stargate<?> gate ? gate : null;
    }

    @Override public boolean equals(Object o) { return o instanceof StargatePos p && p.dimension.equals(dimension) && p.gatePos.equals(gatePos); }
    @Override public int hashCode() { return Objects.hash(dimension, gatePos); }
    @Override public String toString() { return dimension.location() + " " + gatePos; }
}
