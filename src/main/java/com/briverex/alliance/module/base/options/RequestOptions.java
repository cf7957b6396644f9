package com.briverex.alliance.module.base.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.engine.result.EventProperties;
import app.engine.result.UserProperties;
import app.net.dto.EventConfig;
import app.net.dto.MediaInfo;
import app.net.model.TopicConfig;
import autopilot.base.ProvidedModule;

/**
 * Fetch and event state kept per account.
 */
public abstract class RequestOptions extends ProvidedModule {

    public abstract static class Builder {
        @NonNull public abstract Builder setSourceName(@Nullable String name);
        @NonNull public abstract Builder setStrategy(@NonNull UserProperties strategy);
        @NonNull public abstract Builder setTopicConfig(@Nullable TopicConfig topicConfig);
        @NonNull public abstract Builder setKey(@NonNull String key);
        @NonNull public abstract Builder setPriority(int priority);
        @NonNull public abstract Builder setDeadline(@Nullable Long deadline);
        @NonNull public abstract Builder setRetryable(boolean retryable);
        @NonNull public abstract Builder setTag(@NonNull String tag);
        @NonNull public abstract Builder setPath(@Nullable String path);
        @NonNull public abstract Builder setMaxAttempts(@Nullable Integer limit);
        @NonNull public abstract Builder setFetchTime(long millis);
        @NonNull public abstract Builder setLabel(@Nullable String label);
        @NonNull public abstract Builder setEventProperties(@NonNull EventProperties properties);
        @NonNull public abstract Builder setLastReportTime(long millis);
        @NonNull public abstract Builder setLastSyncTime(long millis);
        @NonNull public abstract Builder setCacheable(boolean enabled);
        @NonNull public abstract Builder setValue(double value);
        @NonNull public abstract Builder setEventConfig(@Nullable EventConfig eventConfig);
        public abstract void apply();
    }

    @Nullable public abstract Integer getMaxAttempts();
    /** The new-user flag. */
    @Nullable public abstract Boolean isEnabled();
    @Nullable public abstract MediaInfo getLoader();
    @Nullable public abstract UserProperties getDiskCacheStrategy();
    @Nullable public abstract TopicConfig getModelLoader();
    @Nullable public abstract Long getTimeoutMillis();
    @Nullable public abstract Double getBackoffMultiplier();
    @Nullable public abstract EventProperties getTransformer();
    @Nullable public abstract EventConfig getTransformation();
    @Nullable public abstract Long getExpiresAt();
    @Nullable public abstract Long getCreatedAt();
    @NonNull public abstract Builder toBuilder();
    public abstract boolean isSavedMaxAttemptsUnset();
    public abstract boolean isAsync();
    public abstract int getPriority();
    public abstract boolean isRetryable();
}
