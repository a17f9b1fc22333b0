// Stand-in for Minecraft's Items: those this project uses.
package net.minecraft.world.item;

public final class Items {
    public static final Item f_42388_ = new Item("diamond_sword");
    public static final Item f_42413_ = new Item("coal");
    public static final Item f_42417_ = new Item("gold_ingot");
    public static final Item f_42500_ = new Item("bone");
    public static final Item f_42584_ = new Item("ender_pearl");
    public static final Item f_42749_ = new Item("iron_nugget");
}
