// Stand-in for Minecraft's LookControl: turns the mob towards what it looks at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private final Mob mob;
    private Vec3 at;

    public LookControl(Mob mob) { this.mob = mob; }

    public void m_24946_(double x, double y, double z) { at = new Vec3(x, y, z); }
    public void m_148051_(Entity entity) { m_24946_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_()); }
    /**
     * Turn limits are ignored and the turn happens at once, while Minecraft turns a limited step
     * per tick.
     */
    public void m_24960_(Entity entity, float maxYaw, float maxPitch) { m_148051_(entity); }

    public void tick() {
        if (at == null) return;
        Vec3 d = at.m_82546_(mob.m_146892_());
        mob.setRot((float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)), (float) -Math.toDegrees(Math.atan2(d.f_82480_, Math.sqrt(d.m_165925_()))));
        at = null;
    }
}
