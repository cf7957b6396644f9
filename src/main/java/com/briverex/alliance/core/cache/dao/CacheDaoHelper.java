/*
 * Wraps a MemoryIntCache store with the TopicConfig operations that LocalCacheModel forwards to
 * it.
 */
package com.briverex.alliance.core.cache.dao;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.json.CollectionUtils;
import d.d.a.j.cache.memory.MemoryIntCache;
import app.net.model.TopicConfig;

import java.util.Collections;
import java.util.List;

final class CacheDaoHelper {

    @NonNull
    private final MemoryIntCache dao;

    CacheDaoHelper(@NonNull MemoryIntCache dao) {
        this.dao = dao;
    }

    void clear() {
        dao.clear();
    }

    List<TopicConfig> getAll() {
        return dao.getAll();
    }

    void save(@NonNull TopicConfig item) {
        // A single item goes through insertAll as a one-element list, while saveAll below uses
        // updateAll instead.
        dao.insertAll(Collections.singletonList(item));
    }

    void saveAll(@Nullable List<TopicConfig> items) {
        // Null and empty lists return before touching the store.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        dao.updateAll(items);
    }

}
