/*
 * Keeps zombies and skeletons in the Mirror from burning while the option is on, acting only on
 * levels without f_46443_ set.
 */
package fr.dorrazo.anomalies;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class MirrorUndeadDaylight {
    @SubscribeEvent public void livingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity e = event.getEntity(); if (e.m_9236_().f_46443_ || !e.m_9236_().m_46472_().equals(AnomaliesMod.MIRROR) || !AnomaliesMod.MIRROR_UNDEAD_DAYLIGHT.get()) return;
        if (!(e instanceof Zombie) && !(e instanceof AbstractSkeleton)) return;
        if (e.m_20094_() > 0) e.m_20095_();
        // Extinguish and keep a hidden fire-resistance effect so these mobs
        // survive daylight in the Mirror.
        if (e.f_19797_ % 20 == 0) e.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 40, 0, true, false, false));
    }
}
