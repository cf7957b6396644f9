/*
 * Stores TopicConfig records in a DiskIntCache and tells registered listeners each time a record
 * is added. Deletion works from each record's integer code. excluding returns every stored record
 * minus a given list, and countExcluding is the size of that result. Listeners are held in a
 * HashSet, so registering the same listener twice adds it only once.
 */
package com.briverex.alliance.core.provider.model.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.json.CollectionUtils;
import d.d.a.j.cache.disk.DiskIntCache;
import app.net.model.TopicConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ListenerHub {

    public interface Listener {
        void onChanged(TopicConfig self);
    }

    private Set<Listener> listeners = new HashSet<>();

    @NonNull
    private final DiskIntCache repository;

    ListenerHub(@NonNull DiskIntCache repository) {
        this.repository = repository;
    }

    void register(@NonNull Listener observer) {
        listeners.add(observer);
    }

    /**
     * Only the stored records are emptied, and listeners stay registered.
     */
    void clear() {
        repository.clear();
    }

    void deleteByIds(@Nullable List<TopicConfig> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        List<Integer> unhandledList = new ArrayList<>();
        for (TopicConfig item : list) {
            Integer id = item.getCode();
            // Records with a null code are skipped, so this method cannot delete them.
            if (id != null) {
                unhandledList.add(id);
            }
        }

        repository.removeAll(unhandledList);
    }

    int countExcluding(@Nullable List<TopicConfig> ignored) {
        return excluding(ignored).size();
    }

    @NonNull
    List<TopicConfig> excluding(@Nullable List<TopicConfig> ignored) {
        List<TopicConfig> events = repository.getAll();
        if (ignored != null) {
            // removeAll runs on the list returned by getAll, so that list must accept removal.
            // Matching uses TopicConfig.equals.
            events.removeAll(ignored);
        }
        return events;
    }

    void addAndNotify(@NonNull TopicConfig event) {
        // The record is stored before listeners run, so a listener that reads the repository sees
        // it. Listeners are called on the caller's thread.
        repository.insertAll(Collections.singletonList(event));
        for (Listener obs : listeners) {
            obs.onChanged(event);
        }
    }
}
