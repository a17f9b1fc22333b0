// Stand-in for Minecraft's BlockEntity: a position, its level, and data saved with the chunk.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    protected final BlockPos worldPosition;
    protected Level level;
    private boolean removed;

    public BlockEntity(BlockPos pos, BlockState state) { worldPosition = pos; }

    public BlockPos m_58899_() { return worldPosition; }
    public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public boolean m_58901_() { return removed; }
    public void setRemoved() { removed = true; }
    public void m_6596_() { }

    /** Called once the block entity stands in a loaded chunk of its level. */
    public void onLoad() { }
    public void load(CompoundTag tag) { }
    public void save(CompoundTag tag) { }
    public void tick() { }
}
