/*
 * Exposes the TimeoutSettings values through the StatsSnapshot getters. Hits give the short
 * timeout, misses the medium one, and evictions the long one. Config updates are forwarded to
 * TimeoutSettings. onInit needs an EventRecord component and returns false without one, which
 * leaves settings null, so the other methods depend on a successful onInit. With nothing
 * configured, the getters return 300, 300 and 3600.
 */
package com.briverex.alliance.core.provider.model.settings;

import androidx.annotation.NonNull;

import com.briverex.alliance.module.base.feature.core.config.ConfigProvider;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;
import com.briverex.alliance.module.base.entity.EventRecord;
import com.briverex.alliance.module.base.stats.StatsSnapshot;

public final class TimeoutSettingsModule extends StatsSnapshot implements ConfigProvider {

    private TimeoutSettings settings;

    @Override
    public boolean onInit() {
        EventRecord config = getComponent(EventRecord.class);
        if (config == null) {
            return false;
        }
        settings = new TimeoutSettings(config);
        return true;
    }

    @Override
    public void configure(@NonNull ConfigUpdate update) {
        settings.applyConfig(update);
    }

    @Override
    public int getHits() {
        return settings.getShortTimeout();
    }

    @Override
    public int getMisses() {
        return settings.getMediumTimeout();
    }

    @Override
    public int getEvictions() {
        return settings.getLongTimeout();
    }
}
