// Stand-in for JSG's StargateReceiveTravelerEvent, posted after a traveler is placed.
package dev.tauri.jsg.api.event;

import dev.tauri.jsg.api.stargate.network.address.StargateAddress;
import dev.tauri.jsg.stargate.teleportation.traveler.ITraveler;

public class StargateReceiveTravelerEvent extends StargateTravelerEvent {
    public StargateReceiveTravelerEvent(ITraveler traveler, StargateAddress address) { super(traveler, address); }
}
