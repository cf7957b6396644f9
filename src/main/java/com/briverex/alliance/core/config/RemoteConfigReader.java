package com.briverex.alliance.core.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.module.base.framework.sync.config.ConfigProvider;
import com.briverex.alliance.module.base.framework.sync.config.model.ConfigUpdate;

import sdk.core.api.engine.model.RemoteConfig;
import sdk.core.api.engine.storage.dao.ConfigDao;

/**
 * Serves config lookups and applies sync updates; init must succeed before update or findConfig is
 * called, since the store is created there.
 */
public final class RemoteConfigReader extends ConfigReader implements ConfigProvider {

    private ConfigStore store;

    @Override
    public void update(@NonNull ConfigUpdate update) {
        store.update(update);
    }

    @Override
    public boolean init() {
        // Without a ConfigDao, init reports failure and the store stays null.
        ConfigDao source = getService(ConfigDao.class);
        if (source == null)
            {return false;}

        this.store = new ConfigStore(source);
        return true;
    }

    @Override
    @Nullable
    public RemoteConfig findConfig(@Nullable String key) {
        return store.getConfig(key);
    }

}
