// Stand-in for JSG's Stargate API: what a merged gate offers.
package dev.tauri.jsg.api.stargate;

import dev.tauri.jsg.api.sound.StargateSoundEventEnum;
import dev.tauri.jsg.api.stargate.manager.IStargateDialingManager;
import dev.tauri.jsg.api.stargate.manager.IStargateStateManager;
import dev.tauri.jsg.api.stargate.network.IStargateNetwork;
import dev.tauri.jsg.api.stargate.network.StargatePos;
import dev.tauri.jsg.stargate.manager.sound.StargateSoundManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public interface Stargate<S> {
    boolean isMerged();
    StargatePos getStargatePos();
    BlockPos blockPosition();
    BlockPos getGateCenterPos();
    Direction getFacing();
    IStargateNetwork getNetwork();
    IStargateDialingManager getDialingManager();
    IStargateStateManager getStateManager();
    StargateSoundManager getSoundManager();
    void playSoundEvent(StargateSoundEventEnum sound);
    void setStargateChanged();
    String getSymbolType();
    String getStargateType();
}
