/*
 * Module that serves TopicConfig storage by forwarding each call to a CacheDaoHelper built around
 * the MemoryIntCache manager. onInit must succeed before any other method, because the helper
 * field stays null until then.
 */
package com.briverex.alliance.core.cache.dao;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d.d.a.j.cache.memory.MemoryIntCache;
import app.net.model.TopicConfig;

import java.util.List;

public final class LocalCacheModel extends AbstractCacheModel {

    private CacheDaoHelper delegate;

    @Override
    public boolean onInit() {
        MemoryIntCache managerObject = getManager(MemoryIntCache.class);
        // Returning false reports that the module could not start, and the delegate is left unset.
        if (managerObject == null) {
            return false;
        }
        this.delegate = new CacheDaoHelper(managerObject);
        return true;
    }

    @Override
    public void execute() {

    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    @NonNull
    public List<TopicConfig> getAll() {
        return delegate.getAll();
    }

    @Override
    public void save(@NonNull TopicConfig item) {
        delegate.save(item);
    }

    @Override
    public void saveAll(@Nullable List<TopicConfig> items) {
        delegate.saveAll(items);
    }

}
