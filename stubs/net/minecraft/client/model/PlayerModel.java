// Stand-in for Minecraft's PlayerModel: what it draws is handed to the vertex consumer as a record.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;

public class PlayerModel<T> extends HumanoidModel<T> {
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) { this.slim = slim; }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {
        consumer.draw((slim ? "slim" : "wide") + " player model" + (f_102817_ ? " crouching" : " standing"), light, overlay);
    }
}
