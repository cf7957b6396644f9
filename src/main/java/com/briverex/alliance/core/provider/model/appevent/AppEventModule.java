/*
 * Exposes AppEventCache as a provider module. onInit builds the cache around the DiskStringCache
 * manager, configure forwards config updates to it, and getEvent forwards lookups to it. onInit
 * returns false when no DiskStringCache exists, and the cache then stays null, so configure and
 * getEvent rely on onInit having returned true.
 */
package com.briverex.alliance.core.provider.model.appevent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.module.base.feature.core.config.ConfigProvider;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;
import d.d.a.j.cache.disk.DiskStringCache;
import app.net.model.StringListPayload;

public final class AppEventModule extends AppEventSource implements ConfigProvider {

    private AppEventCache cache;

    @Override
    public boolean onInit() {
        DiskStringCache component = getManager(DiskStringCache.class);
        if (component == null) {
            return false;
        }
        cache = new AppEventCache(component);
        return true;
    }

    @Override
    public void configure(@NonNull ConfigUpdate update) {
        cache.applyConfig(update);
    }

    @Nullable
    @Override
    public StringListPayload getEvent(@NonNull String name) {
        return cache.getEvent(name);
    }
}
