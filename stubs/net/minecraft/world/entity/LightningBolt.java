// Stand-in for Minecraft's LightningBolt: lives a moment; unless visual only, it sets entities beside it on fire.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    public void m_20874_(boolean visualOnly) { this.visualOnly = visualOnly; }

    @Override protected void m_8097_() { }
    @Override protected void m_7380_(CompoundTag tag) { }
    @Override protected void m_7378_(CompoundTag tag) { }

    @Override
    public void m_8119_() {
        // This only sets fire, while Minecraft's bolt also hurts the entities it strikes and can
        // light blocks.
        if (f_19797_++ == 0 && !visualOnly) for (Entity e : m_9236_().m_6443_(Entity.class, m_20191_().m_82400_(3), e -> e != this)) e.setSecondsOnFire(8);
        if (f_19797_ >= 10) discard();
    }

    @Override public String describe() { return super.describe() + (visualOnly ? " (visual only)" : ""); }
}
