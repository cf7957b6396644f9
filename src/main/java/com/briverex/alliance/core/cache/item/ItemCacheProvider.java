/*
 * Module that exposes ItemCache as a ResourceDao. Lookups and saves go to the cache, execute
 * clears its memory map, and each config update evicts that update's tags. onInit has to succeed
 * first, since the cache is only created there from the MemoryStringCache manager.
 */
package com.briverex.alliance.core.cache.item;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.module.base.feature.core.storage.ResourceDao;
import com.briverex.alliance.module.base.feature.core.config.ConfigProvider;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;
import d.d.a.j.cache.memory.MemoryStringCache;
import app.net.model.UrlPayload;

import java.util.List;

public final class ItemCacheProvider extends ResourceDao implements ConfigProvider {

    private ItemCache delegate;

    @Override
    public void execute() {
        // Only the memory map is cleared; stored items remain, and later lookups reload them.
        delegate.clearAll();
    }

    @Override
    public void configure(@NonNull ConfigUpdate apiUpdate) {
        delegate.evict(apiUpdate);
    }

    @Override
    public boolean onInit() {
        MemoryStringCache managerObject = getManager(MemoryStringCache.class);
        if (managerObject == null) {
            return false;
        }
        this.delegate = new ItemCache(managerObject);
        return true;
    }

    @Override
    @Nullable
    public UrlPayload findByKey(@Nullable String key) {
        return delegate.load(key);
    }

    @Override
    @NonNull
    public List<UrlPayload> findAllByKeys(@Nullable List<String> keys) {
        return delegate.loadAll(keys);
    }

    @Override
    public void save(@Nullable UrlPayload item) {
        delegate.save(item);
    }

}
