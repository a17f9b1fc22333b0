// Stand-in for Minecraft's AbstractSkeleton (summoned as minecraft:skeleton): catches fire in daylight.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class AbstractSkeleton extends PathfinderMob {
    public AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) { super(type, level); }

    @Override protected void aiStep() { if (isSunBurnTick()) setSecondsOnFire(8); super.aiStep(); }
}
