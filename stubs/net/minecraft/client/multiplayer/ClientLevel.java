// Stand-in for Minecraft's ClientLevel: the client's view of a server level's chunks and entities.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ServerLevel level) { super(level.m_7654_(), level.m_46472_(), true, level.chunks, level.entities); }
}
