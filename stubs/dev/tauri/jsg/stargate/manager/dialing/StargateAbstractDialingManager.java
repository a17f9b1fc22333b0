// Stand-in for JSG's dialing manager: state, connection, dialing an address and closing.
package dev.tauri.jsg.stargate.manager.dialing;

import dev.tauri.jsg.api.sound.StargateSoundEventEnum;
import dev.tauri.jsg.api.stargate.EnumStargateState;
import dev.tauri.jsg.api.stargate.StargateClosedReasonEnum;
import dev.tauri.jsg.api.stargate.animation.EnumDialingType;
import dev.tauri.jsg.api.stargate.manager.IStargateDialingManager;
import dev.tauri.jsg.api.stargate.network.StargatePos;
import dev.tauri.jsg.api.stargate.network.address.StargateAddress;
import dev.tauri.jsg.api.stargate.result.StargateConnection;
import dev.tauri.jsg.api.stargate.result.StargateConnectionStatus;
import dev.tauri.jsg.blockentity.stargate.StargateClassicBaseBE;
import dev.tauri.jsg.stargate.network.StargateNetwork;
import dev.tauri.jsg.state.stargate.StargateRendererActionState;

public class StargateAbstractDialingManager<S> implements IStargateDialingManager {
    private final StargateClassicBaseBE<S> gate;
    private EnumStargateState state = EnumStargateState.IDLE;
    private StargateConnection connection = StargateConnection.NONE;
    public StargateAddress dialedAddress;

    public StargateAbstractDialingManager(StargateClassicBaseBE<S> gate) { this.gate = gate; }

    @Override public EnumStargateState getStargateState() { return state; }
    public void setStargateState(EnumStargateState state) { this.state = state; }
    @Override public StargateConnection getConnection() { return connection; }

    private StargateClassicBaseBE<?> target(StargateAddress address) {
        StargatePos pos = StargateNetwork.get(gate.getLevel().m_7654_()).find(address, gate.getLevel().m_46472_());
        return pos != null && pos.getStargate() instanceof StargateClassicBaseBE<?> other && other != gate ? other : null;
    }

    @Override
    public boolean canDialAddress(StargateAddress address) {
        StargateClassicBaseBE<?> other = target(address);
        return state == EnumStargateState.IDLE && other != null && other.getDialingManager().getStargateState() == EnumStargateState.IDLE;
    }

    /**
     * The gate opens at once here, and withoutEnergy, noxDialing and type are ignored, where JSG
     * locks chevrons over time and draws power unless dialing without energy.
     */
    @Override
    public void dialAddress(StargateAddress address, boolean withoutEnergy, boolean noxDialing, EnumDialingType type) {
        if (!canDialAddress(address)) return;
        StargateClassicBaseBE<?> other = target(address);
        dialedAddress = address;
        open(EnumStargateState.ENGAGED_INITIATING, other.getStargatePos());
        other.getDialingManager().open(EnumStargateState.ENGAGED, gate.getStargatePos());
    }

    private void open(EnumStargateState newState, StargatePos other) {
        state = newState;
        connection = new StargateConnection(StargateConnectionStatus.CONNECTED, other);
        gate.getStateManager().getChevronsState().lockAll();
        gate.getStateManager().getChevronsState().send();
        gate.getStateManager().sendRenderingUpdate(StargateRendererActionState.EnumGateAction.OPEN_GATE, 0, false);
        gate.playSoundEvent(StargateSoundEventEnum.OPEN);
        gate.getSoundManager().updateWormholeSound(true);
    }

    @Override
    public void disconnectSafe(StargateClosedReasonEnum reason) {
        if (connection.other() != null && connection.other().getStargate() instanceof StargateClassicBaseBE<?> other
                && gate.getStargatePos().equals(other.getDialingManager().connection.other())) other.getDialingManager().close();
        close();
    }

    private void close() {
        if (!state.engaged()) return;
        state = EnumStargateState.IDLE;
        connection = StargateConnection.NONE;
        gate.getStateManager().sendRenderingUpdate(StargateRendererActionState.EnumGateAction.CLOSE_GATE, 0, false);
        gate.getStateManager().getChevronsState().dimAll();
        gate.getStateManager().getChevronsState().send();
        gate.playSoundEvent(StargateSoundEventEnum.CLOSE);
        gate.getSoundManager().updateWormholeSound(false);
    }
}
