// Stand-in for Minecraft's WorldBorder at its default size.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    /**
     * The bounds are fixed here, while the real world border can be resized.
     */
    public boolean m_61937_(BlockPos pos) { return Math.abs(pos.m_123341_()) < 29_999_984 && Math.abs(pos.m_123343_()) < 29_999_984; }
}
