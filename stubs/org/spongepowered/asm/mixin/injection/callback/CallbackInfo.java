// Stand-in for Mixin's CallbackInfo.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private boolean cancelled;

    /**
     * Never checks whether the injection is cancellable, while Mixin throws in that case.
     */
    public void cancel() { cancelled = true; }
}
