/*
 * Caches content payloads in memory over a DiskEntryCache, loading single items on demand and the
 * full set once, on the first getAllItems call. An update removes the tagged ids and inserts the
 * header payloads in memory at once, then posts the matching disk changes to a background task.
 * The loaded flag marks that memory has been merged with the full disk contents. After that,
 * getAllItems reads memory only, so it sees only changes made through update or getItem.
 */
package com.briverex.alliance.core.product;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.cache.BaseCache;
import app.config.json.CollectionUtils;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;

import app.net.model.ContentPayload;
import d.d.a.j.cache.disk.DiskEntryCache;
import autopilot.base.log.TaskRunner;

import java.util.List;
import java.util.Map;

final class ProductCache extends BaseCache<ContentPayload> {

    @NonNull
    private final DiskEntryCache source;

    /**
     * Set once the cache holds a full view, so a later getAllItems skips the DAO read.
     */
    private boolean loaded = false;

    ProductCache(@NonNull DiskEntryCache dao) {
        this.source = dao;
    }

    /**
     * An empty list does nothing; the disk removal happens later, on the posted task.
     */
    private void removeItems(@Nullable final List<String> labels) {
        if (CollectionUtils.isEmpty(labels))
            {return;}

        for (String id : labels) {
            this.remove(id);
        }

        TaskRunner.postDisk(new Runnable() {
            @Override
            public void run() {
                source.removeAll(labels);
            }
        });
    }

    @Nullable
    private ContentPayload findItem(@NonNull String key) {
        return get(key);
    }

    /**
     * Keys each payload by its id; the posted disk insert receives the same list reference.
     */
    private void addItems(@Nullable final List<ContentPayload> labels) {
        if (CollectionUtils.isEmpty(labels))
            {return;}

        for (ContentPayload item : labels) {
            this.put(item.getId(), item);
        }

        TaskRunner.postDisk(new Runnable() {
            @Override
            public void run() {
                source.insertAll(labels);
            }
        });
    }

    @NonNull
    List<ContentPayload> getAllItems() {
        // On the first call, disk rows are added only under ids missing from the snapshot, so
        // memory entries win over disk: memory {a:new} plus disk {a:old, b} gives {a:new, b}.
        if (!loaded) {
            Map<String, ContentPayload> map = getSnapshot();
            List<ContentPayload> items = source.getAll();
            for (ContentPayload item : items) {
                if (!map.containsKey(item.getId()))
                    {put(item.getId(), item);}
            }
            loaded = true;
        }

        return getValues();
    }

    /**
     * An empty key gives null. Otherwise memory is checked first, then disk, and a disk hit is
     * cached so the next lookup stays in memory.
     */
    @Nullable
    ContentPayload getItem(@Nullable String key) {
        if (TextUtils.isEmpty(key))
            {return null;}

        ContentPayload target = findItem(key);
        if (target != null)
            {return target;}

        target = source.get(key);
        if (target != null)
            {put(key, target);}

        return target;
    }

    /**
     * Tags are removed before headers are added, so an id in both lists ends up present in memory.
     */
    public void update(@NonNull ConfigUpdate update) {
        removeItems(update.getTags());
        addItems(update.getHeaders());
    }
}
