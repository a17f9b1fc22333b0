// Stand-in for Mixin's @Mutable annotation.
package org.spongepowered.asm.mixin;

public @interface Mutable { }
