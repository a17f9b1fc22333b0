// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * As a record, stacks with equal item and count are equal here; Minecraft's ItemStack is mutable
 * and compares by identity.
 */
public record ItemStack(Item item, int count) {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    public ItemStack(Item item) { this(item, 1); }

    public boolean m_150930_(Item other) { return item == other && count > 0; }
    public boolean isEmpty() { return item == null || count <= 0; }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        if (!isEmpty()) { tag.m_128359_("id", item.toString()); tag.m_128405_("Count", count); }
        return tag;
    }

    public static ItemStack of(CompoundTag tag) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(tag.m_128461_("id")));
        return item == null ? EMPTY : new ItemStack(item, tag.m_128451_("Count"));
    }

    @Override public String toString() { return isEmpty() ? "empty" : count + " " + item; }
}
