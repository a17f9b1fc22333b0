// Stand-in for Minecraft's LivingEntity: health, hurt and death, effects, equipment, line of sight.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;

public abstract class LivingEntity extends Entity {
    private float health, lastHurt;
    private int invulnerableTime;
    public final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    public double getAttributeValue(Attribute attribute) {
        return getType().attributes != null ? getType().attributes.get(attribute) : attribute.defaultValue();
    }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.f_22276_); }
    /**
     * Health is not clamped here, unlike Minecraft, which keeps it between zero and the maximum.
     */
    public void setHealth(float health) { this.health = health; }

    @Override protected void m_8097_() { }
    @Override protected void m_7380_(CompoundTag tag) { tag.m_128350_("Health", health); }
    @Override protected void m_7378_(CompoundTag tag) { if (tag.m_128441_("Health")) health = tag.m_128457_("Health"); }

    @Override
    public void m_8119_() {
        if (!m_9236_().f_46443_ && MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        if (invulnerableTime > 0) invulnerableTime--;
        super.m_8119_();
        // A copy, since a death inside the loop may clear the effects
        for (MobEffectInstance effect : List.copyOf(effects.values())) {
            if (effect.getEffect() == MobEffects.f_19615_ && f_19797_ % (40 >> effect.getAmplifier()) == 0) m_6469_(DamageSource.WITHER, 1.0F);
            if (!effect.tick()) effects.remove(effect.getEffect(), effect);
        }
        if (!m_213877_()) aiStep();
    }

    protected void aiStep() { }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Fire resistance blocks only burning damage here, and no armor applies, while Minecraft
        // blocks all fire damage and reduces hits by armor.
        if (!m_6084_() || source == DamageSource.ON_FIRE && effects.containsKey(MobEffects.f_19607_)) return false;
        // Right after a hit only a harder one counts, and only by what it adds
        if (invulnerableTime > 0 && amount <= lastHurt) return false;
        health -= invulnerableTime > 0 ? amount - lastHurt : amount;
        lastHurt = amount;
        invulnerableTime = 10;
        if (health <= 0) m_6667_(source);
        return true;
    }

    /**
     * The entity is removed at once here, while Minecraft keeps a dead entity through a death
     * animation and drops loot first.
     */
    public void m_6667_(DamageSource source) { discard(); }

    @Override public boolean m_6084_() { return super.m_6084_() && health > 0; }

    public boolean m_7292_(MobEffectInstance effect) { return m_147207_(effect, null); }
    /**
     * The new effect replaces any old one here, while Minecraft merges them and may refuse the
     * effect.
     */
    public boolean m_147207_(MobEffectInstance effect, Entity source) { effects.put(effect.getEffect(), effect); return true; }

    public void m_6674_(InteractionHand hand) { }

    public boolean m_142582_(Entity other) {
        return m_20280_(other) < 128 * 128 && m_9236_().m_45547_(new ClipContext(m_146892_(), other.m_146892_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() != HitResult.Type.BLOCK;
    }

    public boolean m_7327_(Entity target) { return target.m_6469_(new DamageSource("mob", this), (float) getAttributeValue(Attributes.f_22281_)); }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    @Override public String describe() {
        return super.describe() + String.format(" health %.1f", health) + (m_6047_() ? " crouching" : "") + (getItemBySlot(EquipmentSlot.MAINHAND).isEmpty() ? "" : " holding " + getItemBySlot(EquipmentSlot.MAINHAND))
                + (effects.isEmpty() ? "" : " effects " + effects.values()) + (m_20094_() > 0 ? " on fire" : "");
    }
}
