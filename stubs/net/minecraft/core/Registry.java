// Stand-in for Minecraft's Registry, used here only as a type.
package net.minecraft.core;

public interface Registry<T> { }
