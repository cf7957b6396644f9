package autopilot.base;

import androidx.annotation.Nullable;

/**
 * Holds a possibly {@code null} value for a {@link Module}.
 */
public abstract class Wrapper<T> {
    @Nullable
    private final T value;

    /**
     * Subclasses fix the value at construction; it cannot change afterwards.
     */
    protected Wrapper(@Nullable T value) {
        this.value = value;
    }

    @Nullable
    public T getValue() {
        return value;
    }
}
