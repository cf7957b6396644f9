/*
 * Keeps string-list configs in an in-memory cache backed by a disk stream cache, and fills the
 * memory side lazily on reads. An update first drops the tagged keys and then inserts the new
 * queries. Memory changes at once, while the matching disk writes are posted to a background task.
 */
package com.briverex.alliance.core.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.cache.BaseCache;
import app.config.json.CollectionUtils;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;

import app.net.model.StringListData;
import d.d.a.j.cache.disk.DiskStreamCache;
import autopilot.base.log.TaskRunner;

import java.util.List;

final class ConfigStore extends BaseCache<StringListData> {

    @NonNull
    private final DiskStreamCache source;

    ConfigStore(@NonNull DiskStreamCache source) {
        this.source = source;
    }

    /**
     * Each tag leaves memory right away, but removal from disk waits for the posted task, so until
     * it runs getConfig can still load that key from disk.
     */
    private void removeConfigs(@NonNull final ConfigUpdate update) {
        final List<String> keys = update.getTags();
        // An empty tag list returns early and posts no disk task.
        if (CollectionUtils.isEmpty(keys))
            {return;}

        for (String key : keys) {
            this.remove(key);
        }

        TaskRunner.postDisk(new Runnable() {
            @Override
            public void run() {
                source.removeAll(keys);
            }
        });
    }

    @Nullable
    private StringListData findCached(@NonNull String key) {
        return get(key);
    }

    /**
     * Caches each query under its own id, then posts one bulk insert of the same list to disk.
     */
    private void addConfigs(@NonNull final ConfigUpdate update) {
        final List<StringListData> configs = update.getQueries();
        if (CollectionUtils.isEmpty(configs))
            {return;}

        for (StringListData config : configs) {
            this.put(config.getId(), config);
        }

        TaskRunner.postDisk(new Runnable() {
            @Override
            public void run() {
                source.insertAll(configs);
            }
        });
    }

    /**
     * An empty key gives null. Otherwise memory is checked first, then the disk cache, and a disk
     * hit is copied into memory so later calls for that key skip disk.
     */
    @Nullable
    StringListData getConfig(@Nullable String key) {
        if (TextUtils.isEmpty(key))
            {return null;}

        StringListData config = findCached(key);
        if (config != null)
            {return config;}

        config = source.get(key);
        if (config != null)
            {this.put(key, config);}

        return config;
    }

    /**
     * Removal runs before insertion, so a key that appears in both the tags and the queries ends
     * up cached in memory.
     */
    public void update(@NonNull final ConfigUpdate update) {
        removeConfigs(update);
        addConfigs(update);
    }
}
