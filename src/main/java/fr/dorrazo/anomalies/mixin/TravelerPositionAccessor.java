/*
 * Mixin accessor for EntityTraveler's destinationPos field, providing both a setter and a getter.
 * Mutable on the setter allows writing even if the field is final.
 */
package fr.dorrazo.anomalies.mixin;

import dev.tauri.jsg.stargate.teleportation.traveler.EntityTraveler;

import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = EntityTraveler.class, remap = false)
public interface TravelerPositionAccessor {
    @Mutable
    @Accessor("destinationPos")
    void jsgAnomalies$setDestinationPos(Vec3 pos);

    @Accessor("destinationPos")
    Vec3 jsgAnomalies$getDestinationPos();
}
