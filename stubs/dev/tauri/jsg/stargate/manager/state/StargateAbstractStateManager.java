// Stand-in for JSG's StargateAbstractStateManager: chevrons and the last rendering update sent to clients.
package dev.tauri.jsg.stargate.manager.state;

import dev.tauri.jsg.api.stargate.manager.IStargateStateManager;
import dev.tauri.jsg.stargate.animation.chevron.StargateChevronsState;
import dev.tauri.jsg.state.stargate.StargateRendererActionState;

public class StargateAbstractStateManager<S, R> implements IStargateStateManager {
    private final StargateChevronsState chevrons = new StargateChevronsState();
    private StargateRendererActionState.EnumGateAction lastAction;

    @Override public StargateChevronsState getChevronsState() { return chevrons; }

    public void sendRenderingUpdate(StargateRendererActionState.EnumGateAction action, int chevronCount, boolean modifyFinal) { lastAction = action; }

    @Override public String toString() { return chevrons + (lastAction == null ? "" : ", last rendering " + lastAction); }
}
