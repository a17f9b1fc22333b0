// Stand-in for Minecraft's DefaultPlayerSkin: one of two default skins, by the UUID.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public final class DefaultPlayerSkin {
    public static ResourceLocation m_118627_(UUID id) {
        // Picks one of two skins here; Minecraft picks among more by the UUID's hash.
        return new ResourceLocation("minecraft", (id.hashCode() & 1) == 1 ? "textures/entity/player/slim/alex.png" : "textures/entity/player/wide/steve.png");
    }
}
