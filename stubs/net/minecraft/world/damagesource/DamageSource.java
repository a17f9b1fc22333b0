// Stand-in for Minecraft's DamageSource: what hurt, and the entity behind it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String type, Entity attacker) {
    public static final DamageSource ON_FIRE = new DamageSource("onFire", null), WITHER = new DamageSource("wither", null);

    public Entity m_7639_() { return attacker; }
}
