/*
 * Maps each request option to one key in the OptionsHolder store. Typed getters read a single key
 * through the read helpers or store.get. The Editor returned by toBuilder collects writes in one
 * batch that lands on apply(). Several getters pair with Editor setters of other names through a
 * shared key, such as getSavedMaxAttempts with setMaxAttempts, getMaxAttempts with setPriority,
 * and getPriority with the counter that setRetryable bumps. onInit looks up the store and both key
 * sources, may seed values from EventRecord on first run, then hands off to the superclass.
 */
package com.briverex.alliance.core.x.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.base.AccountId;
import app.net.model.TopicConfig;
import app.engine.result.EventProperties;
import app.net.dto.MediaInfo;
import app.net.dto.EventConfig;
import app.engine.result.UserProperties;
import d.d.a.j.model.FieldType;
import d.d.a.j.model.ModelStringsB;
import d.d.a.j.model.ModelStringsC;
import d.d.a.j.options.OptionsHolder;

import com.briverex.alliance.module.base.service.api.device.DeviceInfoBase;
import com.briverex.alliance.module.base.entity.EventRecord;
import com.briverex.alliance.module.base.options.RequestOptions;

/**
 * Reads and writes request options in the OptionsHolder store, each under a key from ModelStringsB
 * or ModelStringsC. A getter returns null when nothing is stored. The fields stay null until onInit
 * succeeds, so no getter or toBuilder may run before it.
 */
public final class RemoteConfigProvider extends RequestOptions {

    /**
     * All three are set in onInit in the order store, settings, defaults; if a lookup fails, the
     * fields after it stay null.
     */
    private ModelStringsB settings;
    private ModelStringsC defaults;
    private OptionsHolder store;

    /**
     * Reads the key that Editor.setMaxAttempts writes and that onInit seeds from
     * EventRecord.getPriority(); isSavedMaxAttemptsUnset and isAsync build on it.
     */
    @Nullable public Integer getSavedMaxAttempts() {

        return readInteger(settings.firstLoginAppVersionCodeKey());

    }

    /**
     * Reads the key Editor.setPriority writes, not the one setMaxAttempts writes.
     */
    @Nullable
    @Override
    public Integer getMaxAttempts() {

        return readInteger(settings.autoPilotConfigVersionKey());

    }

    /**
     * Reads the flag written by Editor.setCacheable.
     */
    @Nullable
    @Override
    public Boolean isEnabled() {

        return readBoolean(settings.newInitialUserKey());

    }

    /**
     * No Editor method writes this key.
     */
    @Nullable
    @Override
    public MediaInfo getLoader() {

        return store.get(settings.eventSampleRatioKey(), FieldType.MEDIA_INFO);

    }

    /**
     * Uses the defaults key source, the same key Editor.setStrategy writes.
     */
    @Nullable
    @Override
    public UserProperties getDiskCacheStrategy() {

        return store.get(defaults.customUserPropertyKey(), FieldType.USER_PROPERTIES);

    }

    /**
     * Same key as Editor.setTopicConfig.
     */
    @Nullable
    @Override
    public TopicConfig getModelLoader() {

        return store.get(settings.cacheFakeMainAppCloseKey(), FieldType.TOPIC_CONFIG);

    }

    /**
     * Same key as Editor.setFetchTime.
     */
    @Nullable
    @Override
    public Long getTimeoutMillis() {

        return readLong(settings.lastRequestTimestampKey());

    }

    /**
     * Uses the defaults key source, the same key Editor.setValue writes.
     */
    @Nullable
    @Override
    public Double getBackoffMultiplier() {

        return readDouble(defaults.sampleRandomKey());

    }

    /**
     * Same key as Editor.setEventProperties.
     */
    @Nullable
    @Override
    public EventProperties getTransformer() {

        return store.get(settings.lastServerSideUserPropertyKey(), FieldType.EVENT_PROPERTIES);

    }

    /**
     * Same key as Editor.setEventConfig.
     */
    @Nullable
    @Override
    public EventConfig getTransformation() {

        return store.get(settings.eventsSampleStatusKey(), FieldType.EVENT_CONFIG);

    }

    @Override
    public void execute() {
    }

    /**
     * Same key as Editor.setLastSyncTime.
     */
    @Nullable
    @Override
    public Long getExpiresAt() {

        return readLong(settings.lastUpgradeTimeKey());

    }

    /**
     * Same key as Editor.setLastReportTime.
     */
    @Nullable
    @Override
    public Long getCreatedAt() {

        return readLong(settings.hasLogActiveTodayKey());

    }

    /**
     * Each read helper passes the expected FieldType along with the key and gives back null when
     * nothing is stored.
     */
    @Nullable
    private Boolean readBoolean(@NonNull String key) {

        return store.get(key, FieldType.BOOLEAN);

    }

    @Nullable
    private Integer readInteger(@NonNull String key) {

        return store.get(key, FieldType.INTEGER);

    }

    @Nullable
    private Long readLong(@NonNull String key) {

        return store.get(key, FieldType.LONG);

    }

    @Nullable
    private Double readDouble(@NonNull String key) {

        return store.get(key, FieldType.DOUBLE);

    }

    @NonNull
    @Override
    public Builder toBuilder() {

        // Each call makes a fresh Editor over the same store. Its puts are batched and reach the
        // store only when apply() is called.
        return new Editor(settings, defaults, store);

    }

    // True when no value (or zero) has been saved for the max attempts key.
    @Override
    public boolean isSavedMaxAttemptsUnset() {

        // Example: a stored 7 gives 7 == 0, so false; a stored null becomes 0, so true.
        Integer result = getSavedMaxAttempts();

        return (result == null ? 0 : result) == 0;

    }

    /**
     * True when nothing usable is saved, or when the device's version code differs from the saved
     * value; without a DeviceInfoBase component it returns false. Example: saved 42 with version
     * code 43 gives true, and with 42 gives false.
     */
    @Override
    public boolean isAsync() {

        if (isSavedMaxAttemptsUnset())
            return true;

        DeviceInfoBase info = getComponent(DeviceInfoBase.class);

        if (info == null)
            return false;

        // The saved value is read again here and null maps to 0, though the unset check above has
        // already returned in that case.
        return info.getVersionCode() != (getSavedMaxAttempts() == null ? 0 : getSavedMaxAttempts());

    }

    /**
     * Reads the counter that Editor.setRetryable increments; when it is absent the result is 0.
     */
    @Override
    public int getPriority() {

        Integer result = readInteger(settings.hasUserRequestRefreshConfigVersionKey());

        return result == null ? 0 : result;

    }

    /**
     * Reads the flag Editor.setRetryable writes; when it is absent the result is false.
     */
    @Override
    public boolean isRetryable() {

        Boolean result = readBoolean(settings.hasUserRequestRefreshConfigKey());

        return result == null ? false : result;

    }

    /**
     * The lookups come before any store access because the seeding step calls
     * isSavedMaxAttemptsUnset and toBuilder, which need store, settings and defaults. A missing
     * component returns false without calling super.onInit.
     */
    @Override
    public boolean onInit() {

        store = getComponent(OptionsHolder.class);

        if (store == null)
            return false;

        settings = getComponent(ModelStringsB.class);

        if (settings == null)
            return false;

        defaults = getComponent(ModelStringsC.class);

        if (defaults == null)
            return false;

        EventRecord timing = getComponent(EventRecord.class);

        if (timing == null)
            return false;

        // Seeds the saved max attempts, path, label and deadline keys from EventRecord only when
        // getConfig() equals AccountId.EMPTY and nothing is saved yet. If
        // EventRecord.getPriority() returns 0 or null, the saved value stays unset and seeding
        // runs again on the next onInit.
        if (getConfig().equals(AccountId.EMPTY) && isSavedMaxAttemptsUnset())
            toBuilder()
                    .setMaxAttempts(timing.getPriority())
                    .setPath(timing.getLabel())
                    .setLabel(timing.getRegion())
                    .setDeadline(timing.getEndTime())
                    .apply();

        return super.onInit();

    }

    /**
     * Collects puts on a single OptionsHolder.Builder and applies them in apply(). The store
     * reference is kept for the read in setRetryable.
     */
    public static final class Editor extends RequestOptions.Builder {

        /**
         * Opened once in the constructor; every put of this Editor goes into this batch.
         */
        private final @NonNull OptionsHolder.Builder storeEditor;
        private final @NonNull ModelStringsB settings;
        private final @NonNull ModelStringsC defaults;
        private final @NonNull OptionsHolder store;

        Editor(
                @NonNull ModelStringsB settings,
                @NonNull ModelStringsC defaults,
                @NonNull OptionsHolder store
        ) {

            this.settings = settings;
            this.defaults = defaults;

            this.store = store;
            storeEditor = store.edit();

        }

        /**
         * Returns this so setters chain; nothing reaches the store until apply().
         */
        private <T> Builder put(@NonNull String key, T value) {

            storeEditor.put(key, value);
            return this;

        }

        /**
         * Commits every put collected so far in one call.
         */
        @Override
        public void apply() {

            storeEditor.apply();

        }

        @NonNull
        @Override
        public Builder setSourceName(@Nullable String name) {

            return put(defaults.accountIdKey(), name);

        }

        @NonNull
        @Override
        public Builder setStrategy(@NonNull UserProperties strategy) {

            return put(defaults.customUserPropertyKey(), strategy);

        }

        @NonNull
        @Override
        public Builder setTopicConfig(@Nullable TopicConfig modelLoader) {

            return put(settings.cacheFakeMainAppCloseKey(), modelLoader);

        }

        @NonNull
        @Override
        public Builder setKey(@NonNull String key) {

            return put(settings.loginAccountsKey(), key);

        }

        @NonNull
        @Override
        public Builder setPriority(int priority) {

            // Writes the key getMaxAttempts reads.
            return put(settings.autoPilotConfigVersionKey(), priority);

        }

        @NonNull
        @Override
        public Builder setDeadline(@Nullable Long deadline) {

            return put(settings.firstLoginTimestampKey(), deadline);

        }

        @NonNull
        @Override
        public Builder setRetryable(boolean retryable){
            // The counter is read from the store, not from pending puts, so each call writes the
            // stored count plus one. Example: a stored 3 gives 4, and an absent counter gives 1.
            // Two calls on one Editor before apply() both write the same number.
            put(settings.hasUserRequestRefreshConfigKey(), retryable);

            Integer result = store.get(settings.hasUserRequestRefreshConfigVersionKey(), FieldType.INTEGER);

            if (result == null)
                result = 0;

            put(settings.hasUserRequestRefreshConfigVersionKey(), result + 1);

            return this;
        }

        @NonNull
        @Override
        public Builder setTag(@NonNull String tag) {

            // Uses the defaults key source; no getter in this class reads this key.
            return put(defaults.installAppVersionKey(), tag);

        }

        @NonNull
        @Override
        public Builder setPath(@Nullable String path) {

            // onInit's seeding passes EventRecord.getLabel() here; no getter in this class reads
            // this key.
            return put(settings.firstLoginAppVersionKey(), path);

        }

        @NonNull
        @Override
        public Builder setMaxAttempts(@Nullable Integer limit) {

            // Writes the key getSavedMaxAttempts reads, which drives isSavedMaxAttemptsUnset and
            // isAsync.
            return put(settings.firstLoginAppVersionCodeKey(), limit);

        }

        @NonNull
        @Override
        public Builder setFetchTime(long millis) {

            return put(settings.lastRequestTimestampKey(), millis);

        }

        @NonNull
        @Override
        public Builder setLabel(@Nullable String label) {

            // onInit's seeding passes EventRecord.getRegion() here.
            return put(settings.sharedLastAppVersionKey(), label);

        }

        @NonNull
        @Override
        public Builder setEventProperties(@NonNull EventProperties transformer) {

            return put(settings.lastServerSideUserPropertyKey(), transformer);

        }

        @NonNull
        @Override
        public Builder setLastReportTime(long createdAt) {

            return put(settings.hasLogActiveTodayKey(), createdAt);

        }

        @NonNull
        @Override
        public Builder setLastSyncTime(long expiresAt) {

            return put(settings.lastUpgradeTimeKey(), expiresAt);

        }

        @NonNull
        @Override
        public Builder setCacheable(boolean enabled) {

            return put(settings.newInitialUserKey(), enabled);

        }

        @NonNull
        @Override
        public Builder setValue(double multiplier) {

            return put(defaults.sampleRandomKey(), multiplier);

        }

        @NonNull
        @Override
        public Builder setEventConfig(@Nullable EventConfig transformation) {

            return put(settings.eventsSampleStatusKey(), transformation);

        }

    }

}
