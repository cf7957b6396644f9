/*
 * Adapts TopicCache to the ExclusionStore contract. execute resets memory, setKeys evicts keys,
 * and configure evicts the update's tags. getEntries, findEntry and setEntries read and write
 * entries. onInit requires the MemoryKeyCache manager and returns false without it, which leaves
 * cache null, so the other calls depend on a successful onInit. reset clears only memory, so the
 * repository keeps its entries and loadAll can fill memory from it again.
 */
package com.briverex.alliance.core.provider.topic.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.module.base.feature.core.config.ConfigProvider;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;
import com.briverex.alliance.module.base.filter.ExclusionStore;
import d.d.a.j.cache.memory.MemoryKeyCache;
import app.net.model.TextPayload;

import java.util.List;

public final class TopicCacheModule extends ExclusionStore implements ConfigProvider {

    private TopicCache cache;

    @Override
    public void execute() {
        cache.reset();
    }

    @Override
    public boolean onInit() {
        MemoryKeyCache component = getManager(MemoryKeyCache.class);
        if (component == null) {
            return false;
        }
        cache = new TopicCache(component);
        return true;
    }

    @Override
    public void configure(@NonNull ConfigUpdate update) {
        cache.applyConfig(update);
    }

    /**
     * Unlike configure, this call does no empty check, so the list must be non-null.
     */
    @Override
    public void setKeys(List<String> list) {
        cache.prefetch(list);
    }

    @NonNull
    @Override
    public List<TextPayload> getEntries() {
        return cache.loadAll();
    }

    @Nullable
    @Override
    public TextPayload findEntry(@NonNull String id) {
        return cache.loadOne(id);
    }

    @Override
    public void setEntries(@Nullable List<TextPayload> list) {
        cache.storeAll(list);
    }
}
