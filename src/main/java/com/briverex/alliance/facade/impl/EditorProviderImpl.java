package com.briverex.alliance.facade.impl;

import androidx.annotation.NonNull;

import com.briverex.alliance.core.def.service.topic.config.ConfigStore;
import com.briverex.alliance.facade.ConfigProvider;
import com.briverex.alliance.facade.ConfigProvider.ConfigEditor;

/**
 * Hands out a fresh EditorImpl for each getEditor call over the same ConfigStore.
 */
public final class EditorProviderImpl implements ConfigProvider {


    @NonNull
    private final ConfigStore service;

    EditorProviderImpl(@NonNull ConfigStore service) {
        this.service = service;
    }

    @Override
    public ConfigEditor getEditor() {
        return new EditorImpl(service);
    }
}
