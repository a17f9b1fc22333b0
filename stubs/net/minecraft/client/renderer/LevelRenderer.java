// Stand-in for Minecraft's LevelRenderer, a mixin target here.
package net.minecraft.client.renderer;

public class LevelRenderer { }
