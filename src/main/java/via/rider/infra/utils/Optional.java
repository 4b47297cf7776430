/*
 * Small holder for a value that may be null. Every factory stores its argument as given, and being
 * present means only that the value is not null.
 */
package via.rider.infra.utils;

/** A value that may be missing. */
public class Optional<T> {
    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    public static <T> Optional<T> of(T value) {
        return new Optional<>(value);
    }

    public static <T> Optional<T> empty() {
        return new Optional<>(null);
    }

    public static <T> Optional<T> ofNullable(T value) {
        return new Optional<>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        // Returns null when empty instead of throwing.
        return value;
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }
}
