package com.briverex.alliance.module.base.filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.net.model.TextPayload;
import autopilot.base.ProvidedModule;

/**
 * Per-topic update info (topic id, case id, last fetch time, default flag) of the account.
 */
public abstract class ExclusionStore extends ProvidedModule {

    /**
     * Drops the entries of these topic ids.
     */
    public abstract void setKeys(List<String> keys);

    @NonNull
    public abstract List<TextPayload> getEntries();

    @Nullable
    public abstract TextPayload findEntry(@NonNull String key);

    public abstract void setEntries(@Nullable List<TextPayload> entries);
}
