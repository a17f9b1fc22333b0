// Stand-in for Minecraft's RenderLayerParent.
package net.minecraft.client.renderer.entity.layers;

public interface RenderLayerParent<T, M> {
    M getModel();
}
