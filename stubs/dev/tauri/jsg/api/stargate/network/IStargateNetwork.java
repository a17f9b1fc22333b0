// Stand-in for JSG's network API.
package dev.tauri.jsg.api.stargate.network;

import dev.tauri.jsg.api.stargate.network.address.StargateAddress;

import it.unimi.dsi.fastutil.Pair;

import java.util.function.Predicate;

import net.minecraft.util.RandomSource;

public interface IStargateNetwork {
    Pair<StargatePos, StargateAddress> getRandomAddress(RandomSource random, String symbolType, String stargateType, Predicate<StargatePos> filter);
}
