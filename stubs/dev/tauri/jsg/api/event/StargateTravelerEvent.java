// Stand-in for JSG's traveler events: the traveler and the address dialed.
package dev.tauri.jsg.api.event;

import dev.tauri.jsg.api.stargate.network.address.StargateAddress;
import dev.tauri.jsg.stargate.teleportation.traveler.ITraveler;

import net.minecraftforge.eventbus.api.Event;

public abstract class StargateTravelerEvent extends Event {
    private final ITraveler traveler;
    private final StargateAddress targetAddress;

    protected StargateTravelerEvent(ITraveler traveler, StargateAddress targetAddress) { this.traveler = traveler; this.targetAddress = targetAddress; }

    public ITraveler getTraveler() { return traveler; }
    public StargateAddress getTargetAddress() { return targetAddress; }
}
