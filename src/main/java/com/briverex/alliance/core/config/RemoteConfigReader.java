/*
 * Exposes config lookups and updates as a provider module, delegating both to a ConfigStore built
 * in onInit from the manager's DiskStreamCache. onInit must succeed before configure or findConfig
 * is called, since both dereference the store.
 */
package com.briverex.alliance.core.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.module.base.feature.core.config.ConfigProvider;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;

import app.net.model.StringListData;
import d.d.a.j.cache.disk.DiskStreamCache;

public final class RemoteConfigReader extends ConfigReader implements ConfigProvider {

    private ConfigStore store;

    /**
     * No work happens here; all setup is done in onInit.
     */
    public void execute() {
    }

    @Override
    public void configure(@NonNull ConfigUpdate update) {
        store.update(update);
    }

    @Override
    public boolean onInit() {
        // Without a DiskStreamCache, init reports failure and the store stays null.
        DiskStreamCache source = getManager(DiskStreamCache.class);
        if (source == null)
            {return false;}

        this.store = new ConfigStore(source);
        return true;
    }

    @Override
    @Nullable
    public StringListData findConfig(@Nullable String key) {
        // A null or empty key yields null through ConfigStore.getConfig.
        return store.getConfig(key);
    }

}
