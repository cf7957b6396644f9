package com.briverex.alliance.facade;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * SDK calls of one account; each lookup returns null when its component is missing.
 */
public interface SdkFacade {
    void setTags(@NonNull List<String> tags);

    void flush();

    @Nullable
    ComponentHandle getComponent(@NonNull String topicId);

    @Nullable
    MetricReporter getMetricReporter();

    @Nullable
    ConfigProvider getConfigProvider();
}
