// Stand-in for JSG's dialing manager API.
package dev.tauri.jsg.api.stargate.manager;

import dev.tauri.jsg.api.stargate.EnumStargateState;
import dev.tauri.jsg.api.stargate.StargateClosedReasonEnum;
import dev.tauri.jsg.api.stargate.animation.EnumDialingType;
import dev.tauri.jsg.api.stargate.network.address.StargateAddress;
import dev.tauri.jsg.api.stargate.result.StargateConnection;

public interface IStargateDialingManager {
    EnumStargateState getStargateState();
    StargateConnection getConnection();
    boolean canDialAddress(StargateAddress address);
    void dialAddress(StargateAddress address, boolean withoutEnergy, boolean noxDialing, EnumDialingType type);
    void disconnectSafe(StargateClosedReasonEnum reason);
}
