// Stand-in for Forge's ItemStackHandler: a fixed number of slots, saved by item id.
package net.minecraftforge.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandlerModifiable {
    private final ItemStack[] stacks;

    public ItemStackHandler(int size) { stacks = new ItemStack[size]; Arrays.fill(stacks, ItemStack.EMPTY); }

    @Override public int getSlots() { return stacks.length; }
    @Override public ItemStack getStackInSlot(int slot) { return stacks[slot]; }
    @Override public void setStackInSlot(int slot, ItemStack stack) { stacks[slot] = stack; }

    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        // Forge writes an Items list with a Slot in each stack tag plus a Size; this stub keys
        // each stack by its slot number.
        for (int i = 0; i < stacks.length; i++) if (!stacks[i].isEmpty()) tag.m_128365_(String.valueOf(i), stacks[i].save());
        return tag;
    }

    public void deserializeNBT(CompoundTag tag) {
        for (String key : tag.m_128431_()) stacks[Integer.parseInt(key)] = ItemStack.of(tag.m_128469_(key));
    }

    @Override public String toString() {
        List<String> filled = new ArrayList<>();
        for (int i = 0; i < stacks.length; i++) if (!stacks[i].isEmpty()) filled.add(i + ": " + stacks[i]);
        return filled.isEmpty() ? "empty" : String.join(", ", filled);
    }
}
