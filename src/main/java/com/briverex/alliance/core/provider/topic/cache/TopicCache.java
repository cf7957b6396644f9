/*
 * Holds TextPayload entries by id in the inherited in-memory map, backed by a MemoryKeyCache
 * repository. Reads fall through to the repository on a memory miss, and stored entries are
 * written to it on the disk task runner. Evicting keys removes them from memory at once but from
 * the repository only later, so pendingRemovals marks each key until its removal task has run.
 * Meanwhile loadAll and loadList ignore repository data for those keys, which keeps an evicted
 * entry from being reloaded in that gap. Config updates evict their tag list the same way.
 */
package com.briverex.alliance.core.provider.topic.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.cache.BaseCache;
import app.config.json.CollectionUtils;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;
import d.d.a.j.cache.memory.MemoryKeyCache;
import app.net.model.TextPayload;
import autopilot.base.log.TaskRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TopicCache extends BaseCache<TextPayload> {

    @NonNull
    private final MemoryKeyCache repository;

    // Keys evicted from memory whose repository removal has not run yet.
    private final Map<String, Runnable> pendingRemovals = new ConcurrentHashMap<>();

    TopicCache(@NonNull MemoryKeyCache repository) {
        this.repository = repository;
    }

    @Nullable
    private TextPayload findCached(@NonNull String id) {
        return get(id);
    }

    void reset() {
        clear();
    }

    void prefetch(final List<String> keys) {
        // All keys in one call share one Runnable. remove(key, this) drops a key's marker only
        // while the marker still points at this task. For example, if a is evicted twice before
        // the first task runs, a stays pending until the second task has finished.
        final Runnable removal = new Runnable() {
            @Override
            public void run() {
                repository.removeAll(keys);
                for (String key : keys) {
                    pendingRemovals.remove(key, this);
                }
            }
        };
        for (String key : keys) {
            // The marker is set before the memory entry is removed. A concurrent load that misses
            // memory therefore already sees the key as pending.
            pendingRemovals.put(key, removal);
            remove(key);
        }
        TaskRunner.postDisk(removal);
    }

    @NonNull
    List<TextPayload> loadAll() {
        Map<String, TextPayload> unhandledRepo = getSnapshot();

        // add stored topics that are not in memory yet
        List<TextPayload> subList = repository.getAll();
        for (TextPayload item : subList) {
            // Ids waiting for removal are skipped too. Entries already in memory win over the
            // stored copies.
            if (unhandledRepo.containsKey(item.getId()) || pendingRemovals.containsKey(item.getId())) {
                continue;
            }
            put(item.getId(), item);
        }
        return getValues();
    }

    @Nullable
    TextPayload loadOne(@NonNull String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // A single id goes through loadList, so it gets the same memory, pending and repository
        // handling.
        List<TextPayload> list = loadList(Collections.singletonList(id));
        return list.size() > 0 ? list.get(0) : null;
    }

    @NonNull
    List<TextPayload> loadList(@NonNull List<String> unhandledList) {
        List<TextPayload> subList = new ArrayList<>();
        List<String> cpNodes = new ArrayList<>();

        for (String id : unhandledList) {
            TextPayload item = findCached(id);
            if (item != null) {
                subList.add(item);
                continue;
            }
            // The null check is needed because ConcurrentHashMap throws on a null key. A null id
            // is passed on to the repository query.
            if (id != null && pendingRemovals.containsKey(id)) {
                continue;
            }
            cpNodes.add(id);
        }

        // All misses are fetched in one repository call, even when there are none. Repository
        // results come after memory hits, so the output order can differ from the input order.
        List<TextPayload> cpList = repository.getAllByKeys(cpNodes);
        for (TextPayload item : cpList) {
            put(item.getId(), item);
        }

        subList.addAll(cpList);
        return subList;
    }

    public void applyConfig(@NonNull ConfigUpdate update) {
        List<String> unhandledList = update.getTags();
        if (CollectionUtils.isEmpty(unhandledList)) {
            return;
        }
        prefetch(unhandledList);
    }

    void storeAll(@Nullable List<TextPayload> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        // Memory receives only the non-null items, while the disk write receives the list exactly
        // as passed.
        for (TextPayload item : list) {
            if (item == null) {
                continue;
            }
            put(item.getId(), item);
        }
        TaskRunner.postDisk(new Runnable() {
            @Override
            public void run() {
                repository.insertAll(list);
            }
        });
    }
}
