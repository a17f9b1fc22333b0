/*
 * Mixin into PlayerTraveler's sendChangeDimension. At the start of the method, the target level
 * argument can be swapped for the dimension of a gate queued in PendingPlayerRedirect, and the
 * traveler's receiving gate and destination position are rewritten through the two accessor
 * mixins. Two more injections log the state at method entry and at return.
 */
package fr.dorrazo.anomalies.mixin;

import com.mojang.logging.LogUtils;

import dev.tauri.jsg.api.stargate.Stargate;
import dev.tauri.jsg.stargate.teleportation.traveler.PlayerTraveler;

import fr.dorrazo.anomalies.PendingPlayerRedirect;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PlayerTraveler.class, remap = false)
public abstract class TravelerFinalTransferMixin {
    /**
     * Logger used for all diagnostic lines written by this mixin.
     */
    private static final Logger JSG_ANOMALIES_LOG = LogUtils.getLogger();

    /**
     * Replaces the first ServerLevel argument. require = 1 makes the mixin fail to apply if the
     * injection point is not found.
     */
    @ModifyVariable(method = "sendChangeDimension(Lnet/minecraft/server/level/ServerLevel;)V",
            at = @At("HEAD"), argsOnly = true, ordinal = 0, remap = false, require = 1)
    private ServerLevel jsgAnomalies$redirectWorld(ServerLevel original) {
        PlayerTraveler traveler = (PlayerTraveler) (Object) this;
        Entity entity = traveler.get();
        if (!(entity instanceof ServerPlayer player)) return original;

        // take removes the pending entry at this point, so the redirect is used up even if one of
        // the later checks falls back to the original level.
        var pending = PendingPlayerRedirect.take(player);
        if (pending == null) return original;

        Stargate<?> gate = pending.gate();
        if (gate == null || gate.getStargatePos() == null || player.m_20194_() == null) return original;

        // The new level is looked up from the pending gate's own stored dimension, not from the
        // level originally requested.
        ServerLevel mirror = player.m_20194_().m_129880_(gate.getStargatePos().dimension);
        if (mirror == null) return original;

        // Both accessor interfaces must be applied to this object's class. If either is missing,
        // nothing is rewritten and the original level is returned.
        if (!(this instanceof TravelerDestinationAccessor destinationAccessor)
                || !(this instanceof TravelerPositionAccessor positionAccessor)) return original;

        // Retarget the traveler to the pending gate and position before the dimension change
        destinationAccessor.jsgAnomalies$setReceivingGate(gate);
        // Setting the destination position together with the receiving gate keeps the two
        // consistent before the level change happens.
        positionAccessor.jsgAnomalies$setDestinationPos(pending.position());
        JSG_ANOMALIES_LOG.info(
                "[JSG Anomalies DIAG] TRANSFER REWRITTEN player={} from={} to={} receiver={} pos={}",
                player.m_36316_().getName(),
                original.m_46472_().m_135782_(),
                mirror.m_46472_().m_135782_(),
                gate.getStargatePos().dimension.m_135782_(),
                pending.position());
        return mirror;
    }

    /**
     * Logs the entity, the level argument, the receiver's dimension and the destination position.
     * Null-safe fallbacks keep the log from throwing.
     */
    @Inject(method = "sendChangeDimension(Lnet/minecraft/server/level/ServerLevel;)V", at = @At("HEAD"), remap = false, require = 1)
    private void jsgAnomalies$beforeTransfer(ServerLevel requested, CallbackInfo callbackInfo) {
        PlayerTraveler traveler = (PlayerTraveler) (Object) this;
        Stargate<?> receiver = traveler.getReceiver();
        Entity entity = traveler.get();
        JSG_ANOMALIES_LOG.info(
                "[JSG Anomalies DIAG] PlayerTraveler.sendChangeDimension HEAD entity={} requested={} receiver={} position={}",
                entity == null ? "null" : entity.m_7755_().getString(),
                requested == null ? "null" : requested.m_46472_().m_135782_(),
                receiver == null || receiver.getStargatePos() == null ? "null"
                        : receiver.getStargatePos().dimension.m_135782_(),
                traveler.getDestinationPos());
    }

    /**
     * Logs, at each return, which level the entity ended up in, so it can be compared with the
     * entry log.
     */
    @Inject(method = "sendChangeDimension(Lnet/minecraft/server/level/ServerLevel;)V", at = @At("RETURN"), remap = false, require = 1)
    private void jsgAnomalies$afterTransfer(ServerLevel requested, CallbackInfo callbackInfo) {
        PlayerTraveler traveler = (PlayerTraveler) (Object) this;
        Entity entity = traveler.get();
        JSG_ANOMALIES_LOG.info(
                "[JSG Anomalies DIAG] PlayerTraveler.sendChangeDimension RETURN entity={} entityWorld={}",
                entity == null ? "null" : entity.m_7755_().getString(),
                entity == null ? "null" : entity.m_9236_().m_46472_().m_135782_());
    }
}
