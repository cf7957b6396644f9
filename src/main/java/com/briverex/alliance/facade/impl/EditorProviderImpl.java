package com.briverex.alliance.facade.impl;

import androidx.annotation.NonNull;

import com.briverex.alliance.core.def.module.provided.prefs.PrefsHolder;
import com.briverex.alliance.facade.ConfigProvider;
import com.briverex.alliance.facade.ConfigProvider.ConfigEditor;

/**
 * Hands out a fresh EditorImpl for each getEditor call over the same PrefsHolder.
 */
public final class EditorProviderImpl implements ConfigProvider {


    @NonNull
    private final PrefsHolder service;

    EditorProviderImpl(@NonNull PrefsHolder service) {
        this.service = service;
    }

    @Override
    public ConfigEditor getEditor() {
        return new EditorImpl(service);
    }
}
