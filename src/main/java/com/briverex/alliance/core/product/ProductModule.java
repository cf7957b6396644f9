package com.briverex.alliance.core.product;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.module.base.framework.service.product.ServiceModule;
import com.briverex.alliance.module.base.framework.sync.config.ConfigProvider;
import com.briverex.alliance.module.base.framework.sync.config.model.ConfigUpdate;

import sdk.core.api.engine.model.ProductItem;
import sdk.core.api.engine.storage.dao.ProductDao;

import java.util.List;

/**
 * Product service backed by ProductCache; init must return true before any other call, since the
 * cache is created there.
 */
public final class ProductModule extends ServiceModule implements ConfigProvider {

    private ProductCache cache;

    @Override
    public void update(@NonNull ConfigUpdate update) {
        cache.update(update);
    }

    @Override
    public boolean init() {
        // Fails init when no ProductDao is available, leaving the cache null.
        ProductDao source = getService(ProductDao.class);
        if (source == null)
            {return false;}

        this.cache = new ProductCache(source);
        return true;
    }

    @Override
    @NonNull
    public List<ProductItem> getAllItems() {
        return cache.getAllItems();
    }

    @Override
    @Nullable
    public ProductItem getItem(@Nullable String key) {
        return cache.getItem(key);
    }
}
