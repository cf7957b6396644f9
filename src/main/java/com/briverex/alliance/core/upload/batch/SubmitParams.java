package com.briverex.alliance.core.upload.batch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.engine.result.JsonWrapper;
import app.engine.result.ResultView;
import d.d.a.j.model.ModelOptions;
import sdk.data.analytics.core.service.remote.ParamKeys;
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
    private final ParamKeys keys;

    /**
     * A null token means no request ID attribute is sent.
     */
    SubmitParams(@NonNull ModelOptions configReader, @Nullable String token, @NonNull ParamKeys keys) {
        this.configReader = configReader;
        this.token = token;
        this.keys = keys;
    }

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

    /**
     * The title comes from configuration under the title key, not from the request ID token.
     */
    @Override
    @Nullable
    public String getTitle() {
        return getAttribute(keys.titleKey(), ValueType.STRING);
    }

    @Override
    @Nullable
    public Integer getTimestamp() {
        return null;
    }

    @Override
    @NonNull
    public Map<String, EventProperty> getAttributes() {
        // Only keys with a non-null configured value are put in the map, so the result may be
        // empty. For example, if only the integer key has a value, the map holds that one entry.
        Map<String, EventProperty> result = new HashMap<>();
        putIfPresent(result, keys.stringKey(), buildParam(keys.stringKey(), ValueType.STRING));
        putIfPresent(result, keys.integerKey(), buildParam(keys.integerKey(), ValueType.INTEGER));
        putIfPresent(result, keys.extraStringKey(), buildParam(keys.extraStringKey(), ValueType.STRING));
        putIfPresent(result, keys.titleKey(), buildParam(keys.titleKey(), ValueType.STRING));
        if (token != null) {
            // Added only for non-null tokens, under the request ID key, typed as a string.
            result.put(keys.requestIdKey(), new EventProperty<>(keys.requestIdKey(), token, ValueType.STRING));
        }
        return result;
    }

    @Nullable
    private <T> EventProperty<T> buildParam(@NonNull String key, @NonNull ValueType<T> type) {
        T t = configReader.getValue(key, type);
        if (t == null) {
            return null;
        }
        return new EventProperty<>(key, t, type);
    }

    /**
     * Keys other than the five known ones give null. For the request ID key the token is returned
     * through an unchecked cast, so callers must ask with ValueType.STRING.
     */
    @Override
    @Nullable
    public <T> T getAttribute(@NonNull String key, @NonNull ValueType<T> valueType) {
        if (keys.stringKey().equals(key)) {
            return configReader.getValue(keys.stringKey(), valueType);
        } else if (keys.integerKey().equals(key)) {
            return configReader.getValue(keys.integerKey(), valueType);
        } else if (keys.extraStringKey().equals(key)) {
            return configReader.getValue(keys.extraStringKey(), valueType);
        } else if (keys.titleKey().equals(key)) {
            return configReader.getValue(keys.titleKey(), valueType);
        } else if (keys.requestIdKey().equals(key)) {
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
