package com.briverex.alliance.core.product;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.cache.BaseCache;
import com.briverex.alliance.core.util.CollectionUtils;
import com.briverex.alliance.module.base.framework.sync.config.model.ConfigUpdate;

import sdk.core.api.engine.model.ProductItem;
import sdk.core.api.engine.storage.dao.ProductDao;
import sdk.core.api.engine.task.TaskRunner;

import java.util.List;
import java.util.Map;

/**
 * Product cache that writes changes through to the DAO in the background and can lazily merge in
 * every stored item once.
 */
final class ProductCache extends BaseCache<ProductItem> {

    @NonNull
    private final ProductDao source;

    /**
     * Set once the cache holds a full view; a non-empty add also sets it, so a later getAllItems
     * skips the DAO read.
     */
    private boolean loaded = false;

    ProductCache(@NonNull ProductDao dao) {
        this.source = dao;
    }

    private void removeItems(@Nullable final List<String> labels) {
        if (CollectionUtils.isEmpty(labels))
            {return;}

        for (String id : labels) {
            this.remove(id);
        }

        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                source.delete(labels);
            }
        });
    }

    @Nullable
    private ProductItem findItem(@NonNull String key) {
        return get(key);
    }

    private void addItems(@Nullable final List<ProductItem> labels) {
        if (CollectionUtils.isEmpty(labels))
            {return;}

        for (ProductItem item : labels) {
            this.put(item.getKey(), item);
        }

        // Items in memory after an update are treated as complete, so stored items not in this
        // update are not merged in later.
        loaded = true;

        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                source.insert(labels);
            }
        });
    }

    @NonNull
    List<ProductItem> getAllItems() {
        // The first full listing merges DAO items without overwriting keys already cached, so
        // newer in-memory items win over stored ones.
        if (!loaded) {
            Map<String, ProductItem> map = asMap();
            List<ProductItem> items = source.getAll();
            for (ProductItem item : items) {
                if (!map.containsKey(item.getKey()))
                    {put(item.getKey(), item);}
            }
            loaded = true;
        }

        return getAll();
    }

    @Nullable
    ProductItem getItem(@Nullable String key) {
        if (TextUtils.isEmpty(key))
            {return null;}

        ProductItem target = findItem(key);
        if (target != null)
            {return target;}

        target = source.get(key);
        if (target != null)
            {put(key, target);}

        return target;
    }

    /**
     * Removals are applied before additions, so a key present in both ends up cached.
     */
    public void update(@NonNull ConfigUpdate update) {
        removeItems(update.getRemovedKeys());
        addItems(update.getProducts());
    }
}
