// Stand-in for JSG's StargateAddressDynamic.
package dev.tauri.jsg.api.stargate.network.address;

import dev.tauri.jsg.api.stargate.Stargate;
import dev.tauri.jsg.api.stargate.network.StargatePos;

public class StargateAddressDynamic extends StargateAddress {
    private StargateAddressDynamic(StargateAddress address) { super(address.symbols); }

    /** Every gate here has a six-glyph address: the minimal dialable form is the address itself. */
    public static StargateAddressDynamic getMinimalDialable(StargateAddress address, Stargate<?> from, StargatePos to) {
        return new StargateAddressDynamic(address);
    }
}
