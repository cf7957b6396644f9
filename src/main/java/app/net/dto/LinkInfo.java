/*
 * Wraps an optional CounterInfo; getTarget returns null when none was given.
 */
package app.net.dto;

import androidx.annotation.Nullable;

public final class LinkInfo {
    @Nullable
    private final CounterInfo target;

    public LinkInfo(@Nullable CounterInfo target) {
        this.target = target;
    }

    @Nullable
    public CounterInfo getTarget() {
        return target;
    }
}
