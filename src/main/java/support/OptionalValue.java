/*
 * Holds a value that may be null; absence is simply a null value, and ofNullable and fromNullable
 * build the same thing.
 */
package support;

/**
 * A value that may be absent.
 */
public final class OptionalValue<T> {
    public final T value;

    private OptionalValue(T value) {
        this.value = value;
    }

    public static <T> OptionalValue<T> ofNullable(T value) {
        return new OptionalValue<>(value);
    }

    public static <T> OptionalValue<T> fromNullable(T value) {
        return new OptionalValue<>(value);
    }

    /**
     * Returns this when a value is present, otherwise other, which may itself be empty.
     */
    public OptionalValue<T> or(OptionalValue<T> other) {
        return value != null ? this : other;
    }

    public T orNull() {
        return value;
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }
}
