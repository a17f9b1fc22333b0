// Stand-in for Minecraft's BlockState: one state per block, its shape and fluid read from the block's kind.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block other) { return block == other; }
    public boolean m_60795_() { return block.kind == Block.Kind.AIR; }
    public boolean m_280296_() { return block.kind == Block.Kind.SOLID || block.kind == Block.Kind.PARTIAL; }
    /**
     * The face is ignored, while Minecraft checks the shape of that face.
     */
    public boolean m_60783_(Level level, BlockPos pos, Direction face) { return block.kind == Block.Kind.SOLID; }
    public boolean m_60804_(Level level, BlockPos pos) { return block.kind == Block.Kind.SOLID; }
    public VoxelShape m_60812_(Level level, BlockPos pos) { return new VoxelShape(!m_280296_()); }
    public FluidState m_60819_() { return block.kind == Block.Kind.WATER ? FluidState.WATER : FluidState.EMPTY; }
    public boolean m_247087_() { return block.kind == Block.Kind.AIR || block.kind == Block.Kind.WATER; }
    @Override public String toString() { return block.toString(); }
}
