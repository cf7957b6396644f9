/*
 * Contract for a module that stores TopicConfig entries: clearing them, reading them all, and
 * saving one or many, where the bulk save accepts a null list.
 */
package com.briverex.alliance.core.cache.dao;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.base.ProvidedModule;
import app.net.model.TopicConfig;

import java.util.List;

public abstract class AbstractCacheModel extends ProvidedModule {

    public abstract void clear();

    @NonNull
    public abstract List<TopicConfig> getAll();

    public abstract void save(@NonNull TopicConfig item);

    public abstract void saveAll(@Nullable List<TopicConfig> items);

}
