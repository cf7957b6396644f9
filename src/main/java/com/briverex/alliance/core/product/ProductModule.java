/*
 * Exposes content payloads as a service module and config provider, delegating reads and updates
 * to a ProductCache created in onInit from the manager's DiskEntryCache. onInit must return true
 * before any other method runs, since each one uses the cache field.
 */
package com.briverex.alliance.core.product;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.module.base.collection.ServiceModule;
import com.briverex.alliance.module.base.feature.core.config.ConfigProvider;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;

import app.net.model.ContentPayload;
import d.d.a.j.cache.disk.DiskEntryCache;

import java.util.List;

public final class ProductModule extends ServiceModule implements ConfigProvider {

    private ProductCache cache;

    @Override
    public void configure(@NonNull ConfigUpdate update) {
        cache.update(update);
    }

    @Override
    public boolean onInit() {
        // A missing DiskEntryCache makes init fail and leaves the cache null.
        DiskEntryCache source = getManager(DiskEntryCache.class);
        if (source == null)
            {return false;}

        this.cache = new ProductCache(source);
        return true;
    }

    @Override
    @NonNull
    public List<ContentPayload> getItems() {
        // The first call merges the disk contents into memory; later calls read memory only.
        return cache.getAllItems();
    }

    @Override
    @Nullable
    public ContentPayload findItem(@Nullable String key) {
        return cache.getItem(key);
    }
}
