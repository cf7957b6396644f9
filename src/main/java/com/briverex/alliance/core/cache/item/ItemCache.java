/*
 * Caches UrlPayload items by tag: a memory map from BaseCache sits in front of a MemoryStringCache
 * store. Reads take memory hits first and fetch only the misses from the store in one batch,
 * copying them into memory. Saves and evictions change memory on the calling thread and post the
 * store work to TaskRunner.postNetwork. Eviction keys come from the tags of a ConfigUpdate.
 */
package com.briverex.alliance.core.cache.item;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.cache.BaseCache;
import app.config.json.CollectionUtils;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;
import d.d.a.j.cache.memory.MemoryStringCache;
import app.net.model.UrlPayload;
import autopilot.base.log.TaskRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ItemCache extends BaseCache<UrlPayload> {

    @NonNull
    private final MemoryStringCache dao;

    ItemCache(@NonNull MemoryStringCache dao) {
        this.dao = dao;
    }

    @Nullable
    private UrlPayload peek(@NonNull String key) {
        return get(key);
    }

    void clearAll() {
        clear();
    }

    @Nullable
    UrlPayload load(@Nullable String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // A single key goes through the batch path, so the result is the first item loadAll
        // returns, or null if nothing was found.
        List<UrlPayload> items = loadAll(Collections.singletonList(key));
        if (items.size() > 0) {
            return items.get(0);
        }
        return null;
    }

    @NonNull
    List<UrlPayload> loadAll(@Nullable List<String> keys) {
        List<UrlPayload> result = new ArrayList<>();
        if (CollectionUtils.isEmpty(keys)) {
            return result;
        }
        // keys not found in memory are looked up in the dao
        List<String> none = new ArrayList<>();
        for (String key : keys) {
            UrlPayload item = peek(key);
            if (item != null) {
                result.add(item);
            } else {
                none.add(key);
            }
        }
        // When every key was found in memory, the store is not queried.
        if (none.size() <= 0) {
            return result;
        }
        // Store results are appended after the memory hits, so the order is hits first, then store
        // results, not the order of the key list. For keys a, b and c with only b in memory, the
        // list starts with b. Keys the store lacks are left out.
        List<UrlPayload> items = dao.getAllByKeys(none);
        for (UrlPayload item : items) {
            put(item.getTag(), item);
        }
        result.addAll(items);
        return result;
    }

    public void evict(@NonNull ConfigUpdate newApi) {
        final List<String> keys = newApi.getTags();
        if (CollectionUtils.isEmpty(keys)) {
            return;
        }
        for (String key : keys) {
            remove(key);
        }
        TaskRunner.postNetwork(new Runnable() {
            @Override
            public void run() {
                dao.removeAll(keys);
            }
        });
    }

    void save(@Nullable UrlPayload item) {
        if (item == null) {
            return;
        }
        saveAll(Collections.singletonList(item));
    }

    void saveAll(@Nullable final List<UrlPayload> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        for (UrlPayload item : items) {
            put(item.getTag(), item);
        }
        TaskRunner.postNetwork(new Runnable() {
            @Override
            public void run() {
                dao.insertAll(items);
            }
        });
    }

}
