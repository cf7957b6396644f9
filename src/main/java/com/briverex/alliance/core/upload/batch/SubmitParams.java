/*
 * Supplies the request context for one batch submission as a ResultView. The device and app
 * identifiers are read on demand from the configuration store, and the batch's request ID is
 * reported under the account ID key. Only getTitle, getAttributes and getAttribute return data;
 * the remaining view properties are always null.
 */
package com.briverex.alliance.core.upload.batch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.engine.result.JsonWrapper;
import app.engine.result.ResultView;
import d.d.a.j.model.ModelOptions;
import d.d.a.j.model.ModelStringsC;
import d.d.a.j.model.ValueType;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件提交时的上下文
 */
public final class SubmitParams implements ResultView {

    /**
     * 配置存储访问
     */
    @NonNull
    private final ModelOptions configReader;

    /**
     * 请求 ID：同一批次的事件具有相同的请求 ID
     */
    @Nullable
    private final String token;

    /**
     * 远程服务属性键读取
     */
    @NonNull
    private final ModelStringsC keys;

    SubmitParams(@NonNull ModelOptions configReader, @Nullable String token, @NonNull ModelStringsC keys) {
        this.configReader = configReader;
        this.token = token;
        this.keys = keys;
    }

    /**
     * Skips null, so a missing configuration value leaves its key absent instead of mapping it to
     * null.
     */
    private void putIfPresent(@NonNull Map<String, EventProperty> result, @NonNull String key, @Nullable EventProperty param) {
        if (param == null) {
            return;
        }
        result.put(key, param);
    }

    @Override
    @Nullable
    public Integer getWidth() {
        return null;
    }

    @Override
    @Nullable
    public Integer getHeight() {
        return null;
    }

    @Override
    @Nullable
    public Integer getDuration() {
        return null;
    }

    @Override
    @Nullable
    public String getTitle() {
        // The title is the app key value, looked up through the same key dispatch as any other
        // attribute.
        return getAttribute(keys.appKeyKey(), ValueType.STRING);
    }

    @Override
    @Nullable
    public Integer getTimestamp() {
        return null;
    }

    @Override
    @NonNull
    public Map<String, EventProperty> getAttributes() {
        // Builds a fresh map on each call with up to five entries. Example: with device ID and app
        // key configured, no autopilotIdKey or apUidKey value, and token r1, the map holds three
        // entries.
        Map<String, EventProperty> result = new HashMap<>();
        putIfPresent(result, keys.deviceIdKey(), buildParam(keys.deviceIdKey(), ValueType.STRING));
        putIfPresent(result, keys.autopilotIdKey(), buildParam(keys.autopilotIdKey(), ValueType.INTEGER));
        putIfPresent(result, keys.apUidKey(), buildParam(keys.apUidKey(), ValueType.STRING));
        putIfPresent(result, keys.appKeyKey(), buildParam(keys.appKeyKey(), ValueType.STRING));
        if (token != null) {
            result.put(keys.accountIdKey(), new EventProperty<>(keys.accountIdKey(), token, ValueType.STRING));
        }
        return result;
    }

    @Nullable
    private <T> EventProperty<T> buildParam(@NonNull String key, @NonNull ValueType<T> type) {
        // Returns null when the store has no value for the key under the requested type, and
        // putIfPresent then drops the entry.
        T t = configReader.get(key, type);
        if (t == null) {
            return null;
        }
        return new EventProperty<>(key, t, type);
    }

    @Override
    @Nullable
    public <T> T getAttribute(@NonNull String key, @NonNull ValueType<T> valueType) {
        // Only the five known keys are answered. The four configuration keys read the store with
        // the caller's type, accountIdKey returns the token cast to that type, and any other key
        // yields null.
        if (keys.deviceIdKey().equals(key)) {
            return configReader.get(keys.deviceIdKey(), valueType);
        } else if (keys.autopilotIdKey().equals(key)) {
            return configReader.get(keys.autopilotIdKey(), valueType);
        } else if (keys.apUidKey().equals(key)) {
            return configReader.get(keys.apUidKey(), valueType);
        } else if (keys.appKeyKey().equals(key)) {
            return configReader.get(keys.appKeyKey(), valueType);
        } else if (keys.accountIdKey().equals(key)) {
            return (T) token;
        }
        return null;
    }

    @Override
    @Nullable
    public JsonWrapper getBounds() {
        return null;
    }
}
