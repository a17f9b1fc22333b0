// Stand-in for JSG's PlayerTraveler.
package dev.tauri.jsg.stargate.teleportation.traveler;

import dev.tauri.jsg.api.stargate.Stargate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class PlayerTraveler extends EntityTraveler {
    public PlayerTraveler(ServerPlayer player, Stargate<?> transmitter, Stargate<?> receiver, Vec3 destinationPos) {
        super(player, transmitter, receiver, destinationPos);
    }
}
