// Stand-in for Minecraft's HumanoidModel.
package net.minecraft.client.model;

public abstract class HumanoidModel<T> extends EntityModel<T> {
    public boolean f_102817_;
}
