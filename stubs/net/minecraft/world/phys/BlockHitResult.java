// Stand-in for Minecraft's BlockHitResult.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
    private final boolean miss;

    /**
     * Only a miss flag here; Minecraft's also carries position, face and hit point.
     */
    public BlockHitResult(boolean miss) { this.miss = miss; }

    @Override public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
}
