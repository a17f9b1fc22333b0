// Stand-in for Mixin's @Mixin annotation (no Mixin runtime here).
package org.spongepowered.asm.mixin;

public @interface Mixin {
    Class<?>[] value();
    boolean remap() default true;
}
