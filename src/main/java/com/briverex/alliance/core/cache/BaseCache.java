/*
 * Keeps an in-memory, string-keyed map of values for subclasses, backed by a ConcurrentHashMap so
 * several threads can share it. The read methods return a new list or map holding the current
 * contents, so callers can iterate or change them without touching the live map.
 */
package com.briverex.alliance.core.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseCache<T> {

    @NonNull
    private Map<String, T> cache = new ConcurrentHashMap<>(500);

    protected void clear() {
        cache.clear();
    }

    protected List<T> getValues() {
        return new ArrayList<>(cache.values());
    }

    protected Map<String, T> getSnapshot() {
        return new HashMap<>(cache);
    }

    @Nullable
    protected T get(@NonNull String key) {
        return cache.get(key);
    }

    protected void put(@NonNull String key, @NonNull T value) {
        // Empty keys are dropped silently, so a value given with one is never stored.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        cache.put(key, value);
    }

    protected void remove(@NonNull String key) {
        cache.remove(key);
    }

}
