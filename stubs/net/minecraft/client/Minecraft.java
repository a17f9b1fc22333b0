// Stand-in for Minecraft's client: the level, the player and the connection, kept in step with the integrated server.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public ClientPacketListener connection;

    public static Minecraft m_91087_() { return INSTANCE; }

    public ClientPacketListener m_91403_() { return connection; }
}
