// Stand-in for Minecraft's ServerChunkCache.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public record ServerChunkCache(ServerLevel level) {
    public LevelChunk m_7131_(int x, int z) { return level.chunks.get(ChunkPos.m_45589_(x, z)); }
}
