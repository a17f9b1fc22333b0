/*
 * Every 10 end-phase ticks, gives a short hidden effect to each Mirror player for whom m_20069_
 * holds and neither m_5833_ nor m_7500_ does.
 */
package fr.dorrazo.anomalies;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class MirrorWater {
    private int ticks;
    @SubscribeEvent public void tick(TickEvent.ServerTickEvent event) {
        // ticks advances only at the end phase; the 30-tick effect outlasts the 10-tick period, so
        // it stays on while the condition holds.
        if (event.phase != TickEvent.Phase.END || ++ticks % 10 != 0 || !AnomaliesMod.MIRROR_DARK_WATER.get()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer(); if (server == null) return;
        ServerLevel level = server.m_129880_(AnomaliesMod.MIRROR); if (level == null) return;
        for (ServerPlayer p : level.m_6907_()) if (!p.m_5833_() && !p.m_7500_() && p.m_20069_())
            p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 0, true, false, false));
    }
}
