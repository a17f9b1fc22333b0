// Stand-in for JSG's StargateSendTravelerEvent, posted before a traveler is moved.
package dev.tauri.jsg.api.event;

import dev.tauri.jsg.api.stargate.network.address.StargateAddress;
import dev.tauri.jsg.stargate.teleportation.traveler.ITraveler;

public class StargateSendTravelerEvent extends StargateTravelerEvent {
    public StargateSendTravelerEvent(ITraveler traveler, StargateAddress address) { super(traveler, address); }
}
