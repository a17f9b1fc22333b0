// Stand-in for JSG's DHD block entity: linked to the nearest gate, with a crystal slot.
package dev.tauri.jsg.blockentity.dialhomedevice;

import dev.tauri.jsg.blockentity.stargate.StargateClassicBaseBE;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.items.ItemStackHandler;

public class DHDAbstractBE extends BlockEntity {
    private final ItemStackHandler inventory = new ItemStackHandler(2);
    private BlockPos linkedPos;

    public DHDAbstractBE(BlockPos pos, BlockState state) { super(pos, state); }

    public BlockPos getLinkedPos() { return linkedPos; }
    public ItemStackHandler getItemStackHandler() { return inventory; }

    @Override
    public void onLoad() {
        if (linkedPos != null || level.f_46443_) return;
        double best = 16 * 16;
        for (LevelChunk chunk : level.chunks.values()) for (BlockEntity be : chunk.m_62954_().values()) {
            if (be instanceof StargateClassicBaseBE<?> gate && gate.m_58899_().m_123331_(worldPosition) < best) { best = gate.m_58899_().m_123331_(worldPosition); linkedPos = gate.m_58899_(); }
        }
    }

    public StargateClassicBaseBE<?> getLinkedGate() { return linkedPos != null && level.m_7702_(linkedPos) instanceof StargateClassicBaseBE<?> gate ? gate : null; }

    @Override
    public void load(CompoundTag tag) {
        if (tag.m_128441_("linked")) linkedPos = BlockPos.m_122022_(tag.m_128454_("linked"));
        inventory.deserializeNBT(tag.m_128469_("inventory"));
    }

    @Override
    public void save(CompoundTag tag) {
        if (linkedPos != null) tag.m_128356_("linked", linkedPos.m_121878_());
        tag.m_128365_("inventory", inventory.serializeNBT());
    }

    @Override public String toString() { return "dhd linked to " + (linkedPos == null ? "nothing" : linkedPos) + ", inventory [" + inventory + "]"; }
}
