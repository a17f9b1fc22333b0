// Stand-in for Forge's MinecraftForge: the game's event bus.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    /**
     * Not final here, unlike Forge's bus, which cannot be replaced.
     */
    public static IEventBus EVENT_BUS = IEventBus.create();
}
