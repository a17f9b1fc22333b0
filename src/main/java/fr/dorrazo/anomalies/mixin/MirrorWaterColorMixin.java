/*
 * Forces one water tint while the client's current level is MIRROR and MIRROR_DARK_WATER is on,
 * overriding BiomeColors' averaged water colour as it returns. The check uses the client's current
 * level, not the view argument, so the tint follows the player's level whatever getter is queried.
 */
package fr.dorrazo.anomalies.mixin;

import fr.dorrazo.anomalies.AnomaliesMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BiomeColors.class)
public abstract class MirrorWaterColorMixin {
    @Inject(method = {"getAverageWaterColor", "m_108811_"}, at = @At("RETURN"), cancellable = true, require = 0, remap = false)
    private static void jsgAnomalies$mirrorWater(BlockAndTintGetter view, BlockPos pos, CallbackInfoReturnable<Integer> cir) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level != null && level.m_46472_().equals(AnomaliesMod.MIRROR) && AnomaliesMod.MIRROR_DARK_WATER.get()) {
            // Every position gets this same colour, so the biome average is thrown away.
            cir.setReturnValue(0x71305C);
        }
    }
}
