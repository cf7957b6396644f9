package com.briverex.alliance.facade.impl;

import androidx.annotation.NonNull;

import com.briverex.alliance.core.def.ServiceManagerBase;
import com.briverex.alliance.core.def.module.provider.store.StoreHolder;
import com.briverex.alliance.facade.PreferenceStore;
import com.briverex.alliance.facade.PreferenceStore.PreferenceEditor;

/**
 * Hands out a new ConfigBuilderImpl for each edit call, sharing the profile store and topic
 * manager.
 */
public final class ConfigProviderImpl implements PreferenceStore {


    @NonNull
    private final StoreHolder service;

    @NonNull
    private final ServiceManagerBase topics;

    public ConfigProviderImpl(@NonNull StoreHolder service, @NonNull ServiceManagerBase topics) {
        this.service = service;
        this.topics = topics;
    }

    @Override
    public PreferenceEditor edit() {
        // Builders share no pending state, so separate edits do not see each other's unapplied
        // changes.
        return new ConfigBuilderImpl(service, topics);
    }
}
