// Stand-in for Forge's LazyOptional.
package net.minecraftforge.common.util;

import java.util.function.Consumer;

/**
 * Forge's LazyOptional resolves its value lazily from a supplier and can be invalidated; this
 * record holds a fixed value.
 */
public record LazyOptional<T>(T value) {
    public void ifPresent(Consumer<? super T> consumer) { if (value != null) consumer.accept(value); }
}
