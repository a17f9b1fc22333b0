// Stand-in for Minecraft's FluidState: no fluid, or water.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

public record FluidState(boolean water) {
    public static final FluidState EMPTY = new FluidState(false), WATER = new FluidState(true);

    public boolean m_76178_() { return !water; }
    public boolean m_205070_(TagKey<Fluid> tag) { return water && tag == FluidTags.f_13131_; }
}
