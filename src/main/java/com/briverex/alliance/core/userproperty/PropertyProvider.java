package com.briverex.alliance.core.userproperty;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.module.base.options.RequestOptions;
import com.briverex.alliance.module.base.util.DateUtils;

import app.engine.result.EventProperties;
import app.engine.result.JsonWrapper;
import app.engine.result.ResultView;
import d.d.a.j.model.ModelOptions;
import d.d.a.j.model.ModelStringsC;
import d.d.a.j.model.ValueType;
import d.d.a.j.options.OptionsHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects event properties from the model source and the options storage. Each value that
 * getAttribute accepts is cached by key, so the getters return only what was loaded before.
 */
public class PropertyProvider implements ResultView {
    @NonNull
    protected final ModelOptions source;
    @NonNull
    protected final OptionsHolder storage;
    @NonNull
    protected final RequestOptions config;
    @NonNull
    protected final ModelStringsC keys;

    private EventProperties store;
    @NonNull
    protected HashMap<String, EventProperty> cache = new HashMap<String, EventProperty>();
    @Nullable
    private Boolean staleFlag;


    PropertyProvider(@NonNull ModelOptions source, @NonNull OptionsHolder cache, @NonNull RequestOptions config, @NonNull ModelStringsC keys) {
        this.source = source;
        this.storage = cache;
        this.config = config;
        this.keys = keys;
        // Called from the constructor, so a subclass override runs before the subclass's own
        // fields are assigned.
        preload();
    }

    /**
     * Null-safe equality: two nulls are equal, and one null never equals a value.
     */
    private <T> boolean valuesEqual(@Nullable T original, @Nullable T current) {
        if (original == current) {
            return true;
        }
        if (original == null || current == null) {
            return false;
        }
        return original.equals(current);
    }

    /**
     * Worked out once per instance and reused, so a day change during its life is not seen.
     * Example: a time from yesterday makes it stale, and then every "IfChanged" read reports its
     * value.
     */
    private boolean isStale() {
        if (staleFlag == null) {
            final Long cacheTimestamp = config.getTimeoutMillis();
            final long currentTimestamp = System.currentTimeMillis();
            this.staleFlag = !DateUtils.isSameDay(cacheTimestamp, currentTimestamp);
        }
        return staleFlag;
    }

    @Nullable
    private <T> EventProperty<T> readStorage(@NonNull String key, @NonNull ValueType<T> type) {
        final T value = storage.get(key, type);
        if (value == null) {
            return null;
        }
        return new EventProperty<T>(key, value, type);
    }

    /**
     * Returns the stored value only when it differs from the store's snapshot or the snapshot is
     * stale. Otherwise returns null, so the key is not cached.
     */
    @Nullable
    private <T> EventProperty<T> readStorageIfChanged(@NonNull String key, @NonNull ValueType<T> type) {
        final EventProperty<T> property = readStorage(key, type);
        if (property == null) {
            return null;
        }
        final T original = getStore().getAttribute(key, type);
        final T current = property.getValue();
        if (isStale() || !valuesEqual(original, current)) {
            return property;
        }
        return null;
    }

    /**
     * Same rule as readStorageIfChanged, but reads from the model source.
     */
    @Nullable
    private <T> EventProperty<T> readSourceIfChanged(@NonNull String key, @NonNull ValueType<T> type) {
        final EventProperty<T> subtree = readSource(key, type);
        if (subtree == null) {
            return null;
        }
        final T original = getStore().getAttribute(key, type);
        final T current = subtree.getValue();
        if (isStale() || !valuesEqual(original, current)) {
            return subtree;
        }
        return null;
    }

    @Nullable
    private <T> EventProperty<T> readSource(@NonNull String key, @NonNull ValueType<T> type) {
        final T value = source.get(key, type);
        if (value == null) {
            return null;
        }
        return new EventProperty<T>(key, value, type);
    }

    @Nullable
    @Override
    public Integer getWidth() {
        return getCachedValue(keys.screenWidthKey());
    }

    @Nullable
    @Override
    public Integer getHeight() {
        return getCachedValue(keys.screenHeightKey());
    }

    @Nullable
    @Override
    public Integer getDuration() {
        return getCachedValue(keys.screenHeightPxKey());
    }

    @Nullable
    @Override
    public Integer getTimestamp() {
        return getCachedValue(keys.screenWidthPxKey());
    }

    @Nullable
    @Override
    public JsonWrapper getBounds() {
        return getCachedValue(keys.imeiKey());
    }

    @Nullable
    @Override
    public String getTitle() {
        return getCachedValue(keys.appKeyKey());
    }

    @NonNull
    @Override
    public Map<String, EventProperty> getAttributes() {
        return cache;
    }

    @Override
    @Nullable
    public <T> T getAttribute(@NonNull final String key, @NonNull ValueType<T> type) {
        // A null result is never cached. Keys in no branch, and the early returns below, leave the
        // cache unchanged.
        final EventProperty data;
        if (
                keys.autopilotIdKey().equals(key) || keys.jsonIdKey().equals(key) || keys.bundleIdKey().equals(key) || keys.appKeyKey().equals(key)) {
            data = readSource(key, type);
        } else if (keys.deviceModelKey().equals(key) ||
                keys.osVersionKey().equals(key) || keys.upgradeFromNoAutopilotKey().equals(key) ||
                keys.languageKey().equals(key) || keys.simCountryKey().equals(key) || keys.androidIdKey().equals(key) ||
                keys.oaidKey().equals(key) || keys.afIdKey().equals(key) || keys.memSizeKey().equals(key) ||
                keys.deviceTypeKey().equals(key) || keys.apSegmentKey().equals(key) || keys.deviceBrandKey().equals(key) ||
                keys.localeCountryKey().equals(key) || keys.screenHeightKey().equals(key) || keys.screenWidthKey().equals(key) ||
                keys.screenHeightPxKey().equals(key) || keys.screenWidthPxKey().equals(key) || keys.platformKey().equals(key) ||
                keys.downloadChannelKey().equals(key) || keys.appVersionKey().equals(key) || keys.apUidKey().equals(key) ||
                keys.sdkVersionKey().equals(key) || keys.imeiKey().equals(key) || keys.cpuCoresKey().equals(key) ||
                keys.cpuMaxFreqKey().equals(key) || keys.fontSizeKey().equals(key) ||
                keys.timeZoneKey().equals(key) || keys.customerUserIdKey().equals(key) ||
                keys.customerUserIdV2Key().equals(key)) {
            // Only reported when the value changed or the stored snapshot is from another day.
            data = readSourceIfChanged(key, type);
        } else if (keys.advertisingIdKey().equals(key) || keys.deviceIdKey().equals(key)) {
            // Advertising and device ids are withheld when an account id is already cached. This
            // depends on preload loading the account id first.
            if (!TextUtils.isEmpty(getAccountId())) {
                data = null;
            } else {
                data = readSource(key, type);
            }
        } else if (keys.customUserPropertyKey().equals(key) || keys.installAppVersionKey().equals(key)) {
            data = readStorageIfChanged(key, type);
        } else if (keys.clientDeviceIdKey().equals(key) || keys.accountIdKey().equals(key)) {
            data = readStorage(key, type);
        } else if (keys.sampleRandomKey().equals(key)) {
            final Double value = config.getBackoffMultiplier();
            // A missing or negative backoff multiplier drops the property entirely, including any
            // stored value.
            if (value == null || value < 0.0) {
                return null;
            }
            data = readStorage(key, type);
        } else if (keys.getSampleDataKey().equals(key)) {
            // The property exists, as true, only when no transformation is configured.
            if (config.getTransformation() == null) {
                data = new EventProperty<Boolean>(key, Boolean.TRUE, ValueType.BOOLEAN);
            } else {
                return null;
            }
        } else {
            data = null;
        }
        if (data == null) {
            return null;
        }
        cache.put(key, data);
        // Unchecked: the caller's type must match the ValueType used to build the property.
        return (T) data.getValue();
    }

    @Nullable
    public String getAccountId() {
        return getCachedValue(keys.accountIdKey());
    }

    /**
     * Created lazily: the configured transformer if there is one, else an empty map. Either way it
     * gets the key set before first use.
     */
    protected EventProperties getStore() {
        if (store == null) {
            final EventProperties callback = config.getTransformer();
            if (callback != null) {
                store = callback;
            } else {
                store = new EventProperties(new HashMap<String, EventProperty>());
            }
            store.setSource(keys);
        }
        return store;
    }

    /**
     * Order matters: accountIdKey must come before advertisingIdKey and deviceIdKey, because their
     * branch reads the cached account id.
     */
    protected void preload() {
        getAttribute(keys.memSizeKey(), ValueType.LONG);
        getAttribute(keys.accountIdKey(), ValueType.STRING);
        getAttribute(keys.advertisingIdKey(), ValueType.STRING);
        getAttribute(keys.deviceIdKey(), ValueType.STRING);
        getAttribute(keys.deviceModelKey(), ValueType.STRING);
        getAttribute(keys.osVersionKey(), ValueType.STRING);
        getAttribute(keys.upgradeFromNoAutopilotKey(), ValueType.BOOLEAN);
        getAttribute(keys.platformKey(), ValueType.STRING);
        getAttribute(keys.downloadChannelKey(), ValueType.STRING);
        getAttribute(keys.customUserPropertyKey(), ValueType.USER_PROPERTIES);
        getAttribute(keys.autopilotIdKey(), ValueType.INTEGER);
        getAttribute(keys.languageKey(), ValueType.STRING);
        getAttribute(keys.simCountryKey(), ValueType.STRING);
        getAttribute(keys.customerUserIdV2Key(), ValueType.STRING);
        getAttribute(keys.oaidKey(), ValueType.STRING);
        getAttribute(keys.androidIdKey(), ValueType.STRING);
        getAttribute(keys.jsonIdKey(), ValueType.STRING);
        getAttribute(keys.bundleIdKey(), ValueType.STRING);
        getAttribute(keys.afIdKey(), ValueType.STRING);
        getAttribute(keys.deviceTypeKey(), ValueType.STRING);
        getAttribute(keys.apSegmentKey(), ValueType.INTEGER);
        getAttribute(keys.installAppVersionKey(), ValueType.STRING);
        getAttribute(keys.deviceBrandKey(), ValueType.STRING);
        getAttribute(keys.localeCountryKey(), ValueType.STRING);
        getAttribute(keys.sampleRandomKey(), ValueType.DOUBLE);
        getAttribute(keys.getSampleDataKey(), ValueType.BOOLEAN);
        getAttribute(keys.clientDeviceIdKey(), ValueType.STRING);
        getAttribute(keys.screenHeightKey(), ValueType.INTEGER);
        getAttribute(keys.screenWidthKey(), ValueType.INTEGER);
        getAttribute(keys.screenHeightPxKey(), ValueType.INTEGER);
        getAttribute(keys.screenWidthPxKey(), ValueType.INTEGER);
        getAttribute(keys.sdkVersionKey(), ValueType.STRING);
        getAttribute(keys.apUidKey(), ValueType.STRING);
        getAttribute(keys.imeiKey(), ValueType.JSON_WRAPPER);
        getAttribute(keys.fontSizeKey(), ValueType.DOUBLE);
        getAttribute(keys.cpuMaxFreqKey(), ValueType.INTEGER);
        getAttribute(keys.cpuCoresKey(), ValueType.INTEGER);
        getAttribute(keys.timeZoneKey(), ValueType.LONG);
        getAttribute(keys.customerUserIdKey(), ValueType.STRING);
        getAttribute(keys.appVersionKey(), ValueType.STRING);
        getAttribute(keys.appKeyKey(), ValueType.STRING);
    }

    /**
     * Only reads the cache and never loads. A key that getAttribute has not accepted returns null.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    protected <T> T getCachedValue(String key) {
        final EventProperty data = cache.get(key);
        if (data != null) {
            return (T) data.getValue();
        }
        return null;
    }
}
