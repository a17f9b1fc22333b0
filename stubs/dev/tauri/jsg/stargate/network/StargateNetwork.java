// Stand-in for JSG's StargateNetwork: one server-wide table of gates and their addresses, saved with the Overworld.
package dev.tauri.jsg.stargate.network;

import dev.tauri.jsg.api.stargate.Stargate;
import dev.tauri.jsg.api.stargate.network.IStargateNetwork;
import dev.tauri.jsg.api.stargate.network.StargatePos;
import dev.tauri.jsg.api.stargate.network.address.StargateAddress;

import it.unimi.dsi.fastutil.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class StargateNetwork extends SavedData implements IStargateNetwork {
    private final Map<StargatePos, StargateAddress> gates = new LinkedHashMap<>();

    public static StargateNetwork get(MinecraftServer server) {
        return server.m_129880_(Level.OVERWORLD).m_8895_().m_164861_(StargateNetwork::load, StargateNetwork::new, "jsg_stargate_network");
    }

    private static StargateNetwork load(CompoundTag tag) {
        StargateNetwork network = new StargateNetwork();
        for (String key : tag.m_128431_()) {
            String[] parts = key.split(" ");
            network.gates.put(new StargatePos(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(parts[0])), BlockPos.m_122022_(Long.parseLong(parts[1]))),
                    StargateAddress.parse(tag.m_128461_(key)));
        }
        return network;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        gates.forEach((pos, address) -> tag.m_128359_(pos.dimension.location() + " " + pos.gatePos.m_121878_(), address.toString()));
        return tag;
    }

    public Map<StargatePos, StargateAddress> getAll() { return gates; }

    public void register(StargatePos pos, StargateAddress address) { gates.put(pos, address); m_77762_(); }

    /** A new address that no gate has yet, drawn from the world seed. */
    public StargateAddress newAddress(long seed) {
        RandomSource random = new RandomSource(seed + gates.size() * 7919L);
        while (true) {
            List<Integer> symbols = new ArrayList<>();
            while (symbols.size() < 6) { int s = 1 + random.nextInt(38); if (!symbols.contains(s)) symbols.add(s); }
            StargateAddress address = new StargateAddress(symbols);
            if (!gates.containsValue(address)) return address;
        }
    }

    /** The gate of that address, in the given dimension first. */
    public StargatePos find(StargateAddress address, ResourceKey<Level> from) {
        StargatePos found = null;
        for (Map.Entry<StargatePos, StargateAddress> entry : gates.entrySet()) {
            if (!entry.getValue().equals(address)) continue;
            if (entry.getKey().dimension.equals(from)) return entry.getKey();
            if (found == null) found = entry.getKey();
        }
        return found;
    }

    @Override
    public Pair<StargatePos, StargateAddress> getRandomAddress(RandomSource random, String symbolType, String stargateType, Predicate<StargatePos> filter) {
        List<StargatePos> options = gates.keySet().stream().filter(p -> { Stargate<?> g = p.getStargate(); return g != null && g.getStargateType().equals(stargateType); }).filter(filter).toList();
        if (options.isEmpty()) return null;
        StargatePos pick = options.get(random.m_188503_(options.size()));
        return Pair.of(pick, gates.get(pick));
    }
}
