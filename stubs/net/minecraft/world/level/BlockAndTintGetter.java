// Stand-in for Minecraft's BlockAndTintGetter, a mixin parameter type here.
package net.minecraft.world.level;

public interface BlockAndTintGetter { }
