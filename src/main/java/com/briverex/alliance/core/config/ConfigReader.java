package com.briverex.alliance.core.config;

import androidx.annotation.Nullable;

import sdk.core.api.engine.BaseReader;
import sdk.core.api.engine.model.RemoteConfig;

/**
 * Lookup contract for remote configs; implementations may return null for unknown, null or empty
 * keys.
 */
public abstract class ConfigReader extends BaseReader {

    @Nullable
    public abstract RemoteConfig findConfig(@Nullable String key);
}
