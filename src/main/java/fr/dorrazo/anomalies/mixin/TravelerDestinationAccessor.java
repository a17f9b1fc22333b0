/*
 * Mixin accessor that adds a setter for AbstractTraveler's receivingGate field. Mutable lets the
 * accessor write the field even if it is declared final, and remap is off because the field name
 * is used as it stands.
 */
package fr.dorrazo.anomalies.mixin;

import dev.tauri.jsg.api.stargate.Stargate;
import dev.tauri.jsg.stargate.teleportation.traveler.AbstractTraveler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = AbstractTraveler.class, remap = false)
public interface TravelerDestinationAccessor {
    @Mutable
    @Accessor("receivingGate")
    void jsgAnomalies$setReceivingGate(Stargate<?> gate);
}
