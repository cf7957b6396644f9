/*
 * Abstract provider contract for a TopicConfig store: registering change listeners, clearing,
 * deleting records, counting or listing records outside a given list, and adding a record with
 * notification.
 */
package com.briverex.alliance.core.provider.model.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.base.ProviderModule;
import app.net.model.TopicConfig;

import java.util.List;

public abstract class ListenerHubSource extends ProviderModule {

    public abstract void register(@NonNull ListenerHub.Listener listener);

    public abstract void clearAll();

    public abstract void deleteByIds(@Nullable List<TopicConfig> list);

    public abstract int countExcluding(@Nullable List<TopicConfig> ignored);

    @NonNull
    public abstract List<TopicConfig> excluding(@Nullable List<TopicConfig> ignored);

    public abstract void addAndNotify(@NonNull TopicConfig event);
}
