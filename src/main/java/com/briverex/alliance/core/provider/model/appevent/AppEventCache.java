/*
 * Serves named StringListPayload events from the inherited in-memory map and falls back to the
 * DiskStringCache when a name is missing there. A hit from disk is copied into memory. applyConfig
 * replaces the in-memory contents with the update's list and then writes that list to disk on the
 * disk task runner, so memory changes before the disk write ends. When a name is found in neither
 * layer, the miss is logged through Logger2.wtf and null is returned.
 */
package com.briverex.alliance.core.provider.model.appevent;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.cache.BaseCache;
import app.config.json.CollectionUtils;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;
import d.d.a.j.cache.disk.DiskStringCache;
import app.net.model.StringListPayload;
import autopilot.base.log.Logger2;
import autopilot.base.log.TaskRunner;

import java.util.List;

public final class AppEventCache extends BaseCache<StringListPayload> {

    @NonNull
    private final DiskStringCache repository;

    AppEventCache(@NonNull DiskStringCache repository) {
        this.repository = repository;
    }

    @Nullable
    private StringListPayload findCached(@NonNull String config) {
        return get(config);
    }

    @Nullable
    private StringListPayload requireEvent(@NonNull String name, @Nullable StringListPayload event) {
        if (event == null) {
            Logger2.wtf("logAppEvent error: app event '%s' is not found.", name);
            return null;
        }
        return event;
    }

    @Nullable
    StringListPayload getEvent(@NonNull String name) {
        // An empty name returns null before any lookup, so it is never logged as a missing event.
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        StringListPayload event = findCached(name);
        if (event == null) {
            event = repository.get(name);
            // Keeping a disk hit in memory lets later lookups for the same name skip the
            // repository.
            if (event != null) {
                put(name, event);
            }
        }

        return requireEvent(name, event);
    }

    public void applyConfig(@NonNull ConfigUpdate update) {
        final List<StringListPayload> events = update.getInterceptors();
        // A null or empty interceptor list leaves the current contents alone instead of clearing
        // them.
        if (CollectionUtils.isEmpty(events)) {
            return;
        }

        // Clearing first means names missing from the new list are no longer served from memory.
        clear();
        for (StringListPayload events2 : events) {
            put(events2.getName(), events2);
        }

        // The disk insert runs asynchronously. The list is final so the anonymous Runnable can
        // capture it.
        TaskRunner.postDisk(new Runnable() {
            @Override
            public void run() {
                repository.insertAll(events);
            }
        });
    }
}
