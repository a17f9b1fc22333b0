// Stand-in for Minecraft's SoundEvents: those this project plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public final class SoundEvents {
    public static final Holder.Reference<SoundEvent> f_11689_ = new Holder.Reference<>(new SoundEvent("ambient.cave"));
    public static final SoundEvent f_11737_ = new SoundEvent("block.beacon.ambient");
    public static final SoundEvent f_12090_ = new SoundEvent("entity.lightning_bolt.thunder");
    public static final SoundEvent f_12450_ = new SoundEvent("block.stone.step");
}
