// Stand-in for JSG's EnumStargateState.
package dev.tauri.jsg.api.stargate;

public enum EnumStargateState {
    IDLE, DIALING, ENGAGED, ENGAGED_INITIATING;

    public boolean engaged() { return this == ENGAGED || this == ENGAGED_INITIATING; }
}
