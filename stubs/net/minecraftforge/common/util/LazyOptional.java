// Stand-in for Forge's LazyOptional: a value that may be absent.
package net.minecraftforge.common.util;

public class LazyOptional<T> {
    private final T value;

    public LazyOptional(T value) { this.value = value; }

    public boolean isPresent() { return value != null; }

    public T orElse(T other) { return value != null ? value : other; }
}
