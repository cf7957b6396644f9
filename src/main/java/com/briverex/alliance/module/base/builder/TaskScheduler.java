package com.briverex.alliance.module.base.builder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.net.dto.NameInfo;
import autopilot.base.ProvidedModule;

import com.briverex.alliance.core.def.Toggleable;

import java.util.List;

/**
 * Account component that resolves topic variation values and runs the actions queued for changed
 * topics.
 */
public abstract class TaskScheduler extends ProvidedModule {
    @NonNull
    public abstract List<NameInfo> getPending();

    @Nullable
    public abstract <T> T fetchValue(@NonNull String topicId, @NonNull String configKey, @NonNull Class<T> rawType);

    @Nullable
    public abstract Toggleable findDefinition(@NonNull String topicId);

    public abstract void enqueue(@NonNull TaskAction listener);

    public abstract void cancel(@NonNull TaskAction listener);

    public abstract void removeKeys(@NonNull List<String> keys);
}
