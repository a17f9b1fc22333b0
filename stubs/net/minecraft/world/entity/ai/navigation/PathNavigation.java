// Stand-in for Minecraft's PathNavigation: walks straight towards its target, stepping up one block, stopped by walls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 target;
    private Entity follow;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    /**
     * No path is searched here, so this fails only for an unloaded chunk, while Minecraft fails
     * when no path exists.
     */
    public boolean m_26519_(double x, double y, double z, double speed) {
        if (!mob.m_9236_().m_46805_(BlockPos.m_274561_(x, y, z))) return false;
        target = new Vec3(x, y, z); follow = null; this.speed = speed;
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) {
        boolean ok = m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
        if (ok) follow = entity;
        return ok;
    }

    public boolean m_26571_() { return target == null; }
    public void m_26573_() { target = null; follow = null; }

    public void tick() {
        if (target == null) return;
        if (follow != null) target = follow.m_20182_();
        Vec3 to = new Vec3(target.f_82479_ - mob.m_20185_(), 0, target.f_82481_ - mob.m_20189_());
        double distance = Math.sqrt(to.m_82556_());
        if (distance < 0.5) { m_26573_(); return; }
        double step = Math.min(distance, mob.getAttributeValue(Attributes.f_22279_) * speed * 0.5);
        Vec3 next = mob.m_20182_().m_82549_(to.m_82490_(step / distance));
        BlockPos feet = BlockPos.m_274446_(next);
        double y = mob.m_20186_();
        if (mob.m_9236_().m_8055_(feet).m_280296_()) y = feet.m_123342_() + 1;
        // A wall ends the walk here, while Minecraft's path would lead around it.
        if (mob.m_9236_().m_8055_(BlockPos.m_274561_(next.f_82479_, y, next.f_82481_)).m_280296_()
                || mob.m_9236_().m_8055_(BlockPos.m_274561_(next.f_82479_, y + 1, next.f_82481_)).m_280296_() || y - mob.m_20186_() > 1.01) { m_26573_(); return; }
        mob.m_7678_(next.f_82479_, y, next.f_82481_, (float) Math.toDegrees(Math.atan2(-to.f_82479_, to.f_82481_)), mob.m_146909_());
    }
}
