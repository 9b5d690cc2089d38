// Stand-in for Forge's net.minecraftforge.common.util.LazyOptional.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Function;

// A capability value, resolved on first use.
public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final NonNullSupplier<T> supplier;
    private T value;

    private LazyOptional(NonNullSupplier<T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) { return supplier == null ? empty() : new LazyOptional<>(supplier); }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    private T getValue() {
        if (value == null && supplier != null) value = supplier.get();
        return value;
    }

    public boolean isPresent() { return getValue() != null; }

    public void ifPresent(NonNullConsumer<? super T> consumer) {
        if (getValue() != null) consumer.accept(value);
    }

    /**
     * Gives a plain Optional here, where Forge's map returns another LazyOptional.
     */
    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) { return resolve().map(mapper); }
    public Optional<T> resolve() { return Optional.ofNullable(getValue()); }
}
