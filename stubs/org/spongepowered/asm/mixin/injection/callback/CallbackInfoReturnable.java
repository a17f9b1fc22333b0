// Stand-in for Mixin's CallbackInfoReturnable.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    private R returnValue;

    /**
     * Cancels without checking; Mixin throws when the injection isn't cancellable.
     */
    public void setReturnValue(R value) { returnValue = value; cancel(); }
}
