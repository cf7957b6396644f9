package com.briverex.alliance.core.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.cache.BaseCache;
import com.briverex.alliance.core.util.CollectionUtils;
import com.briverex.alliance.module.base.framework.sync.config.model.ConfigUpdate;

import sdk.core.api.engine.model.RemoteConfig;
import sdk.core.api.engine.storage.dao.ConfigDao;
import sdk.core.api.engine.task.TaskRunner;

import java.util.List;

/**
 * Caches remote configs by key in memory and writes changes through to the DAO on a background
 * task; the in-memory copy is updated first, so reads see new values before the DAO write
 * finishes.
 */
final class ConfigStore extends BaseCache<RemoteConfig> {

    @NonNull
    private final ConfigDao source;

    ConfigStore(@NonNull ConfigDao source) {
        this.source = source;
    }

    private void removeConfigs(@NonNull final ConfigUpdate update) {
        final List<String> keys = update.getRemovedKeys();
        if (CollectionUtils.isEmpty(keys))
            {return;}

        for (String key : keys) {
            this.remove(key);
        }

        // The list is captured by the task, so the caller must not change it after the update, or
        // the DAO may delete different keys than the cache removed.
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                source.deleteConfigs(keys);
            }
        });
    }

    @Nullable
    private RemoteConfig findCached(@NonNull String key) {
        return get(key);
    }

    private void addConfigs(@NonNull final ConfigUpdate update) {
        final List<RemoteConfig> configs = update.getConfigs();
        if (CollectionUtils.isEmpty(configs))
            {return;}

        for (RemoteConfig config : configs) {
            this.put(config.getKey(), config);
        }

        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                source.insertConfigs(configs);
            }
        });
    }

    @Nullable
    RemoteConfig getConfig(@Nullable String key) {
        // Null or empty keys return null without touching the cache or the DAO.
        if (TextUtils.isEmpty(key))
            {return null;}

        // Only a cache miss reaches the DAO; a value found there is cached so later lookups stay
        // in memory.
        RemoteConfig config = findCached(key);
        if (config != null)
            {return config;}

        config = source.getConfig(key);
        if (config != null)
            {this.put(key, config);}

        return config;
    }

    /**
     * Removals run before additions, so a key that is both removed and re-sent in one update ends
     * up present.
     */
    public void update(@NonNull final ConfigUpdate update) {
        removeConfigs(update);
        addConfigs(update);
    }
}
