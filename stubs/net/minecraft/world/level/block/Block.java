// Stand-in for Minecraft's Block: an id, a kind (air, full cube, partial, water) and maybe a block entity.
package net.minecraft.world.level.block;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class Block {
    public enum Kind { AIR, SOLID, PARTIAL, WATER }

    public final Kind kind;
    public final BiFunction<BlockPos, BlockState, BlockEntity> entity;
    private final BlockState state = new BlockState(this);
    private final Item item;

    public Block(String id, Kind kind, BiFunction<BlockPos, BlockState, BlockEntity> entity) {
        this.kind = kind;
        this.entity = entity;
        // Every block registers itself and gets an item here, while Minecraft registers blocks and
        // their items separately.
        ForgeRegistries.BLOCKS.register(new ResourceLocation(id), this);
        item = new Item(id);
    }

    public Block(String id, Kind kind) { this(id, kind, null); }

    public BlockState m_49966_() { return state; }
    public Item m_5456_() { return item; }
    @Override public String toString() { return String.valueOf(ForgeRegistries.BLOCKS.getKey(this)); }
}
