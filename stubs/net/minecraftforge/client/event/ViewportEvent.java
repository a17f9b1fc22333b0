// Stand-in for Forge's ViewportEvent: fog colour and fog distances for one frame.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.shaders.FogShape;

import net.minecraftforge.eventbus.api.Event;

/**
 * Unlike Forge's ViewportEvent, which also carries the renderer, camera and partial tick, this
 * stub holds only the fog values.
 */
public class ViewportEvent extends Event {
    public static class ComputeFogColor extends ViewportEvent {
        private float red, green, blue;

        public ComputeFogColor(float red, float green, float blue) { this.red = red; this.green = green; this.blue = blue; }

        public float getRed() { return red; }
        public float getGreen() { return green; }
        public float getBlue() { return blue; }
        public void setRed(float red) { this.red = red; }
        public void setGreen(float green) { this.green = green; }
        public void setBlue(float blue) { this.blue = blue; }
    }

    public static class RenderFog extends ViewportEvent {
        private float near, far;
        private FogShape shape;

        public RenderFog(float near, float far, FogShape shape) { this.near = near; this.far = far; this.shape = shape; }

        public float getNearPlaneDistance() { return near; }
        public float getFarPlaneDistance() { return far; }
        public FogShape getFogShape() { return shape; }
        public void setNearPlaneDistance(float near) { this.near = near; }
        public void setFarPlaneDistance(float far) { this.far = far; }
        public void setFogShape(FogShape shape) { this.shape = shape; }
    }
}
