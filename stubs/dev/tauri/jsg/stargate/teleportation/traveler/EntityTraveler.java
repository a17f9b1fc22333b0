// Stand-in for JSG's EntityTraveler; with no Mixin runtime it implements the project's accessor itself.
package dev.tauri.jsg.stargate.teleportation.traveler;

import dev.tauri.jsg.api.stargate.Stargate;

import fr.dorrazo.anomalies.mixin.TravelerPositionAccessor;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntityTraveler extends AbstractTraveler implements TravelerPositionAccessor {
    private Vec3 destinationPos;

    public EntityTraveler(Entity entity, Stargate<?> transmitter, Stargate<?> receiver, Vec3 destinationPos) {
        super(entity, transmitter, receiver);
        this.destinationPos = destinationPos;
    }

    public Vec3 getDestinationPos() { return destinationPos; }
    @Override public Vec3 jsgAnomalies$getDestinationPos() { return destinationPos; }
    @Override public void jsgAnomalies$setDestinationPos(Vec3 pos) { destinationPos = pos; }
}
