/*
 * Stops clouds from rendering on the client while the current level's m_46472_ value equals
 * AnomaliesMod.MIRROR and MIRROR_ATMOSPHERE is on, by cancelling LevelRenderer's cloud method at
 * its start.
 */
package fr.dorrazo.anomalies.mixin;

import fr.dorrazo.anomalies.AnomaliesMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class MirrorCloudsMixin {
    /**
     * With require = 0, a miss on both listed names loads without error and clouds render
     * normally; remap = false keeps the names as written.
     */
    @Inject(method = {"renderClouds", "m_253054_"}, at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void jsgAnomalies$noMirrorClouds(CallbackInfo ci) {
        // No level may be loaded yet, so the null check must run before its key is read.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level != null && level.m_46472_().equals(AnomaliesMod.MIRROR) && AnomaliesMod.MIRROR_ATMOSPHERE.get()) {
            // Cancelling at HEAD returns before any cloud drawing happens.
            ci.cancel();
        }
    }
}
