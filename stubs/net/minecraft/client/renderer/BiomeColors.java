// Stand-in for Minecraft's BiomeColors, a mixin target here.
package net.minecraft.client.renderer;

public class BiomeColors { }
