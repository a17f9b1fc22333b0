// Stand-in for JSG's StargateRendererActionState.
package dev.tauri.jsg.state.stargate;

public final class StargateRendererActionState {
    public enum EnumGateAction { OPEN_GATE, CLOSE_GATE }
}
