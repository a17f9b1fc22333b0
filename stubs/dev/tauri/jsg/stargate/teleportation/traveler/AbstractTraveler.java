// Stand-in for JSG's AbstractTraveler; with no Mixin runtime it implements the project's accessor itself.
package dev.tauri.jsg.stargate.teleportation.traveler;

import dev.tauri.jsg.api.stargate.Stargate;

import fr.dorrazo.anomalies.mixin.TravelerDestinationAccessor;

import net.minecraft.world.entity.Entity;

public abstract class AbstractTraveler implements ITraveler, TravelerDestinationAccessor {
    private final Entity entity;
    private final Stargate<?> transmitter;
    private Stargate<?> receivingGate;

    protected AbstractTraveler(Entity entity, Stargate<?> transmitter, Stargate<?> receivingGate) {
        this.entity = entity; this.transmitter = transmitter; this.receivingGate = receivingGate;
    }

    @Override public Entity get() { return entity; }
    @Override public Stargate<?> getTransmitter() { return transmitter; }
    @Override public Stargate<?> getReceiver() { return receivingGate; }
    @Override public void jsgAnomalies$setReceivingGate(Stargate<?> gate) { receivingGate = gate; }
}
