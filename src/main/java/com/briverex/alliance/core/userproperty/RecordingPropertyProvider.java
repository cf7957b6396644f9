package com.briverex.alliance.core.userproperty;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d.d.a.j.model.ValueType;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves only values the delegate already loaded, and remembers every key read, including reads
 * through the getters.
 */
public final class RecordingPropertyProvider extends PropertyProvider {
    @NonNull
    private final PropertyProvider delegate;
    @NonNull
    private HashMap<String, EventProperty> recorded = new HashMap<String, EventProperty>();

    public RecordingPropertyProvider(@NonNull PropertyProvider keys) {
        super(keys.source, keys.storage, keys.config, keys.keys);
        this.delegate = keys;
    }

    /**
     * Store attributes plus recorded reads. A recorded entry replaces a store entry with the same
     * key.
     */
    @NonNull
    @Override
    public Map<String, EventProperty> getAttributes() {
        final Map<String, EventProperty> allProperties = delegate.getStore().getAttributes();
        allProperties.putAll(recorded);
        return allProperties;
    }

    @Nullable
    @Override
    public <T> T getAttribute(@NonNull String key, @NonNull ValueType<T> type) {
        // Ignores type and never reads source or storage.
        return getCachedValue(key);
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    protected <T> T getCachedValue(String key) {
        final EventProperty data = delegate.cache.get(key);
        if (data != null) {
            recorded.put(key, data);
            return (T) data.getValue();
        }
        return null;
    }

    @NonNull
    public PropertyProvider getDelegate() {
        return delegate;
    }

    /**
     * Must stay empty: it runs inside the super constructor before delegate is assigned, when
     * getCachedValue would dereference null.
     */
    @Override
    protected void preload() {
    }
}
