// Stand-in for Minecraft's Blocks: the blocks this project and the stand-in world use.
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.Block.Kind.PARTIAL;
import static net.minecraft.world.level.block.Block.Kind.SOLID;

import net.minecraft.world.level.block.entity.ChestBlockEntity;

/**
 * Each block here has only a coarse kind and one state, while Minecraft gives blocks real shapes,
 * properties and many states.
 */
public final class Blocks {
    public static final Block AIR = new Block("air", Block.Kind.AIR);
    public static final Block STONE = new Block("stone", SOLID);
    public static final Block BEDROCK = new Block("bedrock", SOLID);
    public static final Block WATER = new Block("water", Block.Kind.WATER);
    public static final Block f_50440_ = new Block("grass_block", SOLID);
    public static final Block f_50493_ = new Block("dirt", SOLID);
    public static final Block f_50546_ = new Block("coarse_dirt", SOLID);
    public static final Block f_50599_ = new Block("podzol", SOLID);
    public static final Block f_50195_ = new Block("mycelium", SOLID);
    public static final Block f_152549_ = new Block("rooted_dirt", SOLID);
    public static final Block f_50134_ = new Block("netherrack", SOLID);
    public static final Block f_50135_ = new Block("soul_sand", SOLID);
    public static final Block f_50136_ = new Block("soul_soil", SOLID);
    public static final Block f_50137_ = new Block("basalt", SOLID);
    public static final Block f_50450_ = new Block("magma_block", SOLID);
    public static final Block f_50128_ = new Block("cactus", PARTIAL);
    public static final Block f_50683_ = new Block("campfire", PARTIAL);
    public static final Block f_50684_ = new Block("soul_campfire", PARTIAL);
    public static final Block f_152499_ = new Block("powder_snow", PARTIAL);
    public static final Block f_50224_ = new Block("cracked_stone_bricks", SOLID);
    public static final Block f_50735_ = new Block("polished_blackstone_bricks", SOLID);
    public static final Block f_50087_ = new Block("chest", PARTIAL, ChestBlockEntity::new);
}
