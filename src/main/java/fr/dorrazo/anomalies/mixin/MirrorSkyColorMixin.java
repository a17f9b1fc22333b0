/*
 * Replaces a ClientLevel's sky colour after its own computation, but only in the MIRROR level with
 * MIRROR_ATMOSPHERE on. The time of day picks one of two fixed colours, so the computed result is
 * discarded rather than blended.
 */
package fr.dorrazo.anomalies.mixin;

import fr.dorrazo.anomalies.AnomaliesMod;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ClientLevel.class)
public abstract class MirrorSkyColorMixin {
    @Inject(method = {"getSkyColor", "m_171660_"}, at = @At("RETURN"), cancellable = true, require = 0, remap = false)
    private void jsgAnomalies$mirrorSky(Vec3 view, float partialTick, CallbackInfoReturnable<Vec3> cir) {
        // The mixin runs as the ClientLevel itself; the cast goes through Object because the mixin
        // class does not extend ClientLevel.
        ClientLevel level = (ClientLevel) (Object) this;
        if (level.m_46472_().equals(AnomaliesMod.MIRROR) && AnomaliesMod.MIRROR_ATMOSPHERE.get()) {
            // floorMod keeps the result in 0..23999 even for negative times; for example 42500
            // gives 18500.
            long time = Math.floorMod(level.m_46468_(), 24000L);
            // a darker sky during a fixed slice of each day
            boolean storm = time >= 18000L && time < 20100L;
            // The storm colour is darker in every channel.
            cir.setReturnValue(storm ? new Vec3(0.29D, 0.035D, 0.065D) : new Vec3(0.57D, 0.085D, 0.12D));
        }
    }
}
