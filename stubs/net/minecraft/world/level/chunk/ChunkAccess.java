// Stand-in for Minecraft's ChunkAccess, here only the type that chunk events carry.
package net.minecraft.world.level.chunk;

public abstract class ChunkAccess { }
