// Stand-in for Minecraft's Fluid, used here only as a tag type.
package net.minecraft.world.level.material;

public class Fluid { }
