// Stand-in for Minecraft's MobEffectInstance: an effect that counts down.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient, visible, showIcon;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect; this.duration = duration; this.amplifier = amplifier; this.ambient = ambient; this.visible = visible; this.showIcon = showIcon;
    }

    public MobEffect getEffect() { return effect; }
    public int getAmplifier() { return amplifier; }
    /**
     * Only counts down, while Minecraft's tick also applies the effect to its entity.
     */
    public boolean tick() { return --duration > 0; }

    @Override public String toString() {
        return effect.name() + " " + duration + " ticks" + (visible || showIcon ? "" : " (hidden)") + (ambient ? " ambient" : "");
    }
}
