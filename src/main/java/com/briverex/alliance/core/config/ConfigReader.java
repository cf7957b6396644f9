/*
 * Declares a provider module contract that looks up a string-list config entry by a key that may
 * be null.
 */
package com.briverex.alliance.core.config;

import androidx.annotation.Nullable;

import autopilot.base.ProviderModule;
import app.net.model.StringListData;

public abstract class ConfigReader extends ProviderModule {

    @Nullable
    public abstract StringListData findConfig(@Nullable String key);
}
