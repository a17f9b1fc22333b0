// Stand-in for Minecraft's CommandSourceStack: who runs a command; its answers go to that player's chat.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permission;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permission) {
        this.server = server; this.player = player; this.permission = permission;
    }

    public boolean m_6761_(int level) { return permission >= level; }
    public MinecraftServer m_81377_() { return server; }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /**
     * Ignores the broadcast flag, while Minecraft also relays the message to operators when the
     * flag is set.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { tell(message.get().getString()); }
    /**
     * Prefixes text here, where Minecraft colours the failure message red instead.
     */
    public void m_81352_(Component message) { tell("(error) " + message.getString()); }

    private void tell(String text) {
        if (player != null) player.m_213846_(Component.m_237113_(text)); else server.console.println("[server] " + text);
    }
}
