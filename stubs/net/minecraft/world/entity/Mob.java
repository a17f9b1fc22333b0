// Stand-in for Minecraft's Mob: goals, navigation, look and jump control, target.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private final JumpControl jumpControl = new JumpControl(this);
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (!level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 20).m_22268_(Attributes.f_22277_, 16).m_22268_(Attributes.f_22279_, 0.7);
    }

    protected void m_8099_() { }
    public PathNavigation m_21573_() { return navigation; }
    public LookControl m_21563_() { return lookControl; }
    public JumpControl m_21569_() { return jumpControl; }
    public void m_6710_(LivingEntity target) { this.target = target; }
    public boolean m_6785_(double distanceSquared) { return true; }

    @Override public String describe() { return super.describe() + (target == null ? "" : " targeting " + target.m_7755_().getString()); }

    @Override protected void aiStep() { navigation.tick(); lookControl.tick(); jumpControl.tick(); }

    /** Daylight, open sky above the head and not in water: what makes undead catch fire. */
    protected boolean isSunBurnTick() {
        // There is no brightness test, random chance or rain check here, so any daytime tick with
        // open sky counts, unlike Minecraft.
        return Math.floorMod(m_9236_().m_46468_(), 24_000L) < 12_000L && !m_20069_()
                && m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, m_146903_(), m_146907_()) <= (int) Math.floor(m_20188_());
    }
}
