// Stand-in for blaze3d's VertexConsumer: receives what a model would draw.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    void draw(String what, int light, int overlay);
}
