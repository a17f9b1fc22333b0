// Stand-in for Mixin's @ModifyVariable annotation.
package org.spongepowered.asm.mixin.injection;

public @interface ModifyVariable {
    String[] method();
    At at();
    boolean argsOnly() default false;
    int ordinal() default -1;
    boolean remap() default true;
    int require() default -1;
}
