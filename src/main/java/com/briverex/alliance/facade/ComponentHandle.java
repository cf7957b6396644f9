package com.briverex.alliance.facade;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One topic of the SDK: values, status, topic events and a change listener.
 */
public interface ComponentHandle {
    void setMetric(@NonNull String eventName, @Nullable Double value);

    @Nullable
    <T> T getValue(@NonNull String name, Class<T> cls);

    void addListener(@Nullable Listener listener);

    @Nullable
    ConnectionStatus getStatus();

    interface Listener {
        void onChanged();
    }
}
