// Stand-in for Minecraft's Holder.
package net.minecraft.core;

import java.util.function.Supplier;

public interface Holder<T> {
    record Reference<T>(T value) implements Holder<T>, Supplier<T> {
        public T get() { return value; }
    }
}
