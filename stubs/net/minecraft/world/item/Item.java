// Stand-in for Minecraft's Item: an id in the item registry.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    /**
     * Registers itself here; Minecraft items are registered separately.
     */
    public Item(String id) { ForgeRegistries.ITEMS.register(new ResourceLocation(id), this); }

    @Override public String toString() { return String.valueOf(ForgeRegistries.ITEMS.getKey(this)); }
}
