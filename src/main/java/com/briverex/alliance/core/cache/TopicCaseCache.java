/*
 * Two-level cache of RequestData: a memory map from BaseCache sits in front of a disk module given
 * at construction. Lookups try memory, then disk, and copy disk hits into memory. Saves and
 * evictions change memory on the calling thread and hand the disk work to TaskRunner.postNetwork.
 * The memory map is keyed by each item's getId().
 */
package com.briverex.alliance.core.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.json.CollectionUtils;
import autopilot.base.Module;
import app.net.model.RequestData;
import autopilot.base.log.TaskRunner;

import java.util.List;

public final class TopicCaseCache extends BaseCache<RequestData> {

    @NonNull
    private final Module<String, RequestData> diskCache;

    public TopicCaseCache(@NonNull Module<String, RequestData> diskCache) {
        this.diskCache = diskCache;
    }

    private RequestData peek(@NonNull String key) {
        return get(key);
    }

    @Override
    public void clear() {
        super.clear();
    }

    public void evict(@NonNull final List<String> keys) {
        if (CollectionUtils.isNotEmpty(keys)) {
            for (String key : keys) {
                remove(key);
            }
            // The posted task captures this same list object, so a caller that changes the list
            // afterwards changes what reaches the disk.
            TaskRunner.postNetwork(new Runnable() {
                @Override
                public void run() {
                    diskCache.removeAll(keys);
                }
            });
        }
    }

    @Nullable
    public RequestData load(@NonNull String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        RequestData requestData = peek(key);
        if (requestData == null) {
            requestData = diskCache.get(key);
            // Disk hits are copied into memory, so the next load for this key skips the disk.
            if (requestData != null) {
                put(key, requestData);
            }
        }
        return requestData;
    }

    public void saveAll(@NonNull final List<RequestData> items) {
        if (CollectionUtils.isNotEmpty(items)) {
            for (RequestData item : items) {
                put(item.getId(), item);
            }
            TaskRunner.postNetwork(new Runnable() {
                @Override
                public void run() {
                    diskCache.insertAll(items);
                }
            });
        }
    }

}
