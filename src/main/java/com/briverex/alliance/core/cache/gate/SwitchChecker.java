/*
 * Decides whether switches are on, using three values read lazily from RequestOptions: an event
 * config, a media info with ratios, and a threshold. When an event config exists, it decides
 * alone. Otherwise a non-negative threshold leads to the ratio checks in ConditionMatcher, and
 * anything else counts as on. loadSwitchConfig can supply the event config from an update and
 * write it back through the options builder.
 */
package com.briverex.alliance.core.cache.gate;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.module.base.options.RequestOptions;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;
import app.net.dto.EventConfig;
import app.net.dto.MediaInfo;

public final class SwitchChecker {

    @NonNull
    private final RequestOptions configProvider;

    /**
     * These fields are filled on first use without locking, and volatile makes a written value
     * visible to other threads. A null from the provider is not remembered, so the provider is
     * asked again on the next call.
     */
    private volatile EventConfig switchConfig;
    private volatile MediaInfo thresholdConfig;
    private volatile Double threshold;

    SwitchChecker(@NonNull RequestOptions configProvider) {
        this.configProvider = configProvider;
    }

    @Nullable
    private Double getThreshold() {
        if (threshold != null) {
            return threshold;
        }
        threshold = configProvider.getBackoffMultiplier();
        return threshold;
    }

    @Nullable
    private MediaInfo getThresholdConfig() {
        if (thresholdConfig != null) {
            return thresholdConfig;
        }
        thresholdConfig = configProvider.getLoader();
        return thresholdConfig;
    }

    @Nullable
    private EventConfig getSwitchConfig() {
        if (switchConfig != null) {
            return switchConfig;
        }
        switchConfig = configProvider.getTransformation();
        return switchConfig;
    }

    private boolean checkKey(
            @Nullable String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        MediaInfo thresholdConfig = getThresholdConfig();
        Double threshold = getThreshold();
        if (thresholdConfig != null
                && threshold != null) {
            return ConditionMatcher.passesKeyThreshold(key,
                    thresholdConfig, threshold);
        }
        // If either the media info or the threshold is missing, the key passes.
        return true;
    }

    private boolean checkNestedKey(
            @Nullable String key, @Nullable String path) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(path)) {
            return false;
        }
        MediaInfo thresholdConfig = getThresholdConfig();
        Double threshold = getThreshold();
        if (thresholdConfig != null
                && threshold != null) {
            return ConditionMatcher.passesNestedThreshold(key, path,
                    thresholdConfig, threshold);
        }
        return true;
    }

    boolean isOn(@Nullable String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        EventConfig eventConfig = getSwitchConfig();
        if (eventConfig == null) {
            // without a switch config only a non-negative threshold is checked
            Double threshold = getThreshold();
            if (threshold != null && threshold >= 0.0) {
                return checkKey(path);
            }
            // Example: with no event config and a threshold of -1, or no threshold at all, the
            // path counts as on without any ratio lookup.
            return true;
        }
        // Once an event config is present, it decides alone and the thresholds are ignored.
        return ConditionMatcher.isSwitchOn(path, eventConfig);
    }

    boolean isNestedOn(@Nullable String key, @Nullable String path) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(path)) {
            return false;
        }
        EventConfig eventConfig = getSwitchConfig();
        if (eventConfig == null) {
            Double threshold = getThreshold();
            if (threshold != null && threshold >= 0.0) {
                return checkNestedKey(key, path);
            }
            return true;
        }
        return ConditionMatcher.isNestedSwitchOn(key, path, eventConfig);
    }

    public void loadSwitchConfig(@NonNull ConfigUpdate apiUpdate) {
        EventConfig appConfig = getSwitchConfig();
        if (appConfig != null) {
            // An event config that is already known, from the options or from an earlier update,
            // is kept, and the update's value is ignored.
            return;
        }
        appConfig = apiUpdate.getRetryPolicy();
        if (appConfig != null) {
            switchConfig = appConfig;
            // The value is kept in the field and is also written to the options through their
            // builder.
            configProvider.toBuilder().setEventConfig(appConfig).apply();
        }
    }

}
