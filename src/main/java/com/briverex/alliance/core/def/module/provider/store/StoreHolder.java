/*
 * Provider module that hands out a StoreEditor for its store.
 */
package com.briverex.alliance.core.def.module.provider.store;

import androidx.annotation.NonNull;

import autopilot.base.ProviderModule;

public abstract class StoreHolder extends ProviderModule {
    @NonNull public abstract StoreEditor getEditor();
}
