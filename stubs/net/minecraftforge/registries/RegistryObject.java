// Stand-in for Forge's RegistryObject: filled when its DeferredRegister registers.
package net.minecraftforge.registries;

import java.util.function.Supplier;

public class RegistryObject<T> implements Supplier<T> {
    T value;

    public static <T> RegistryObject<T> of(T value) { RegistryObject<T> o = new RegistryObject<>(); o.value = value; return o; }

    @Override public T get() {
        // Forge throws a NullPointerException here, not an IllegalStateException.
        if (value == null) throw new IllegalStateException("Registry object not present");
        return value;
    }
}
