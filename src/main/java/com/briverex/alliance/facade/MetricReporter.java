package com.briverex.alliance.facade;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface MetricReporter {
    void reportMetric(@NonNull String eventName, @Nullable Double value);
}
