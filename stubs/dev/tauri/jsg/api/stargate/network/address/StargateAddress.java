// Stand-in for JSG's StargateAddress: six glyph numbers.
package dev.tauri.jsg.api.stargate.network.address;

import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;

public class StargateAddress {
    protected final List<Integer> symbols;

    public StargateAddress(List<Integer> symbols) { this.symbols = List.copyOf(symbols); }

    public static StargateAddress parse(String text) {
        try { return new StargateAddress(Arrays.stream(text.trim().split("-")).map(Integer::valueOf).toList()); }
        catch (NumberFormatException e) { return null; }
    }

    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("symbols", toString());
        return tag;
    }

    @Override public boolean equals(Object o) { return o instanceof StargateAddress a && a.symbols.equals(symbols); }
    @Override public int hashCode() { return symbols.hashCode(); }
    @Override public String toString() { return String.join("-", symbols.stream().map(String::valueOf).toList()); }
}
