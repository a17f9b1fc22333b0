// Stand-in for Minecraft's ChestBlockEntity: 27 slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.ItemStackHandler;

public class ChestBlockEntity extends BlockEntity {
    private final ItemStackHandler items = new ItemStackHandler(27);

    public ChestBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    /**
     * This neither caps the count at the stack limit nor marks the chest changed, unlike
     * Minecraft.
     */
    public void m_6836_(int slot, ItemStack stack) { items.setStackInSlot(slot, stack); }

    @Override public void load(CompoundTag tag) { items.deserializeNBT(tag.m_128469_("Items")); }
    @Override public void save(CompoundTag tag) { tag.m_128365_("Items", items.serializeNBT()); }
    @Override public String toString() { return "chest [" + items + "]"; }
}
