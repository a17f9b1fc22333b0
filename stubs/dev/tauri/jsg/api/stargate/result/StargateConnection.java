// Stand-in for JSG's gate connection: its status and the gate at the other end.
package dev.tauri.jsg.api.stargate.result;

import dev.tauri.jsg.api.stargate.network.StargatePos;

public record StargateConnection(StargateConnectionStatus getStatus, StargatePos other) {
    public static final StargateConnection NONE = new StargateConnection(StargateConnectionStatus.NONE, null);
}
