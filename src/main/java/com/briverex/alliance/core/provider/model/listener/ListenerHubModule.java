/*
 * Provider module that wraps a ListenerHub built on the DiskIntCache manager and forwards each
 * ListenerHubSource operation to it unchanged. When no DiskIntCache is available, onInit returns
 * false and hub stays null, so the forwarding methods depend on onInit having returned true.
 * clearAll maps to the hub's clear, which empties the stored records but keeps the listeners.
 */
package com.briverex.alliance.core.provider.model.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d.d.a.j.cache.disk.DiskIntCache;
import app.net.model.TopicConfig;

import java.util.List;

public final class ListenerHubModule extends ListenerHubSource {

    private ListenerHub hub;

    @Override
    public boolean onInit() {
        DiskIntCache component = getManager(DiskIntCache.class);
        if (component == null) {
            return false;
        }
        hub = new ListenerHub(component);
        return true;
    }

    @Override
    public void register(@NonNull ListenerHub.Listener listener) {
        hub.register(listener);
    }

    @Override
    public void clearAll() {
        hub.clear();
    }

    @Override
    public void deleteByIds(@Nullable List<TopicConfig> list) {
        hub.deleteByIds(list);
    }

    @Override
    public int countExcluding(@Nullable List<TopicConfig> ignored) {
        return hub.countExcluding(ignored);
    }

    @NonNull
    @Override
    public List<TopicConfig> excluding(@Nullable List<TopicConfig> ignored) {
        return hub.excluding(ignored);
    }

    @Override
    public void addAndNotify(@NonNull TopicConfig event) {
        hub.addAndNotify(event);
    }
}
