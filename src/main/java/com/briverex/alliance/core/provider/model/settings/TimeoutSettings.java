/*
 * Derives three integer timeouts from an EventRecord and writes config updates back into that
 * record through its builder. Each getter treats a null value and zero the same way, as unset, and
 * then returns its fixed default. applyConfig saves the update's mode fields and then the
 * cache-policy target counts, each through a separate builder.
 */
package com.briverex.alliance.core.provider.model.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;
import com.briverex.alliance.module.base.feature.core.config.model.ErrorDetail;
import com.briverex.alliance.module.base.entity.EventRecord;
import app.net.dto.CounterInfo;
import app.net.dto.LinkInfo;

public final class TimeoutSettings {

    @NonNull
    private final EventRecord config;

    TimeoutSettings(@NonNull EventRecord config) {
        this.config = config;
    }

    /**
     * The null check comes before the comparison with 0, which unboxes the value. For example,
     * getLongTimeout gives 3600 when the counter is null or 0, and 120 when it is 120. Negative
     * values pass through unchanged.
     */
    private int valueOrDefault(@Nullable Integer value, int defVal) {
        return (value != null && value != 0) ? value : defVal;
    }

    int getShortTimeout() {
        return valueOrDefault(config.getWidthValue(), 300);
    }

    int getMediumTimeout() {
        return valueOrDefault(config.getHeightValue(), 300);
    }

    int getLongTimeout() {
        return valueOrDefault(config.getCounter(), 3600);
    }

    public void applyConfig(@NonNull ConfigUpdate update) {
        ErrorDetail mode = update.getMode();
        // Mode fields are applied with their own builder before the cache-policy check, so they
        // are saved even when the update has no cache policy.
        if (mode != null) {
            // The bundled config's custom audience properties, json id, autopilot id and app key.
            config.newBuilder().setExtra(mode.getCause()).setToken(mode.getUrl())
                    .setCode(mode.getCode()).setLabel(mode.getMessage()).apply();
        }
        LinkInfo rate = update.getCachePolicy();
        if (rate == null) {
            return;
        }

        EventRecord.Builder builder = config.newBuilder();

        CounterInfo target = rate.getTarget();
        // Only the target counts that are present are set on the builder.
        if (target != null) {
            Integer value = target.getViews();
            if (value != null) {
                builder.setTier(value);
            }
            value = target.getLikes();
            if (value != null) {
                builder.setWeight(value);
            }
            value = target.getShares();
            if (value != null) {
                builder.setLevel(value);
            }
        }

        // apply also runs when the target is null, and the builder then has no fields set.
        builder.apply();
    }
}
