// Stand-in for JSG's traveler type as its events carry it.
package dev.tauri.jsg.stargate.teleportation.traveler;

import dev.tauri.jsg.api.stargate.Stargate;

import net.minecraft.world.entity.Entity;

public interface ITraveler {
    Entity get();
    Stargate<?> getTransmitter();
    Stargate<?> getReceiver();
}
