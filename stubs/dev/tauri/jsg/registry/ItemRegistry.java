// Stand-in for JSG's ItemRegistry: the item this project uses.
package dev.tauri.jsg.registry;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;

public final class ItemRegistry {
    public static final RegistryObject<Item> CRYSTAL_GLYPH_DHD = RegistryObject.of(new Item("jsg:crystal_glyph_dhd"));
}
