// Stand-in for Forge's ServerLifecycleHooks.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    /**
     * Set only by hand here; Forge sets it as the server starts.
     */
    public static MinecraftServer current;

    public static MinecraftServer getCurrentServer() { return current; }
}
