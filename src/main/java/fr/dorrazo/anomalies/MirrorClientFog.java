/*
 * Client-only Forge handlers that recolour and shorten the fog while the client's level is the
 * mirror dimension and the atmosphere flag is on. Both handlers call MirrorAtmosphere.storm with
 * the client level's time, so the fog darkens in the same daily window the server uses.
 */
package fr.dorrazo.anomalies;

import com.mojang.blaze3d.shaders.FogShape;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.tags.FluidTags;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = AnomaliesMod.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MirrorClientFog {
    private static boolean inMirror() {
        Minecraft mc = Minecraft.m_91087_();
        // This is false when no client level is loaded, such as at the title screen.
        return mc.f_91073_ != null && mc.f_91073_.m_46472_().equals(AnomaliesMod.MIRROR);
    }

    @SubscribeEvent
    public static void fogColour(ViewportEvent.ComputeFogColor e) {
        if (!inMirror() || !AnomaliesMod.MIRROR_ATMOSPHERE.get()) return;
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        boolean storm = level != null && MirrorAtmosphere.storm(level.m_46468_());
        // Brouillard plus sombre pendant l'orage ; sous l'eau, il se teinte
        // d'un noir-pourpre.
        float red = storm ? 0.36F : 0.63F;
        float green = storm ? 0.08F : 0.13F;
        float blue = storm ? 0.12F : 0.17F;
        Minecraft mc = Minecraft.m_91087_();
        // When the dark-water flag is on and the local player passes the fluid check, the
        // underwater tint replaces both the storm and the normal colours.
        if (AnomaliesMod.MIRROR_DARK_WATER.get() && mc.f_91074_ != null && mc.f_91074_.m_204029_(FluidTags.f_13131_)) {
            red = 0.24F; green = 0.035F; blue = 0.23F;
        }
        e.setRed(red); e.setGreen(green); e.setBlue(blue);
    }

    @SubscribeEvent
    public static void renderFog(ViewportEvent.RenderFog e) {
        if (!inMirror() || !AnomaliesMod.MIRROR_ATMOSPHERE.get()) return;
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        boolean storm = level != null && MirrorAtmosphere.storm(level.m_46468_());
        // Vue resserrée : on suit le plafond de rendu mais on ne voit jamais plus
        // loin que la brume ne le permet.
        float far = Math.min(e.getFarPlaneDistance(), storm ? 36F : 60F);
        e.setNearPlaneDistance(storm ? 5F : 9F);
        e.setFarPlaneDistance(Math.max(18F, far));
        e.setFogShape(FogShape.SPHERE);
        // Forge applies the changed distances and shape only when the event is cancelled.
        e.setCanceled(true);
    }
}
