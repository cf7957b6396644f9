/*
 * Keeps RequestData topic cases in a TopicCaseCache built on the DiskFileCache manager. Each
 * config update first evicts the codes in the tag list and then saves the enabled parts, dropping
 * any disabled ones. Lookups return whatever the cache loads. A disabled case is logged through
 * Logger2.wtf but is still returned.
 */
package com.briverex.alliance.core.provider.model.topiccase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.cache.TopicCaseCache;
import app.config.json.CollectionUtils;
import com.briverex.alliance.module.base.feature.core.config.ConfigProvider;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;
import d.d.a.j.cache.disk.DiskFileCache;
import app.net.model.RequestData;
import autopilot.base.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public final class TopicCaseModule extends TopicCaseSource implements ConfigProvider {

    private TopicCaseCache repository;

    private void fetchTopics(List<String> list) {
        // A null or empty tag list skips the evict call.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        repository.evict(list);
    }

    private void storeTopics(List<RequestData> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        // Filtering into a new list leaves the caller's list unchanged. If every part is disabled,
        // saveAll receives an empty list.
        List<RequestData> subset = new ArrayList<>();
        for (RequestData item : list) {
            if (!item.isEnabled()) {
                continue;
            }
            subset.add(item);
        }

        repository.saveAll(subset);
    }

    @Override
    public void configure(@NonNull ConfigUpdate update) {
        // Eviction runs before saving, so a code that appears in both the tags and the enabled
        // parts ends up stored.
        fetchTopics(update.getTags());
        storeTopics(update.getParts());
    }

    @Override
    public boolean onInit() {
        DiskFileCache component = getManager(DiskFileCache.class);
        if (component == null) {
            return false;
        }
        repository = new TopicCaseCache(component);
        return true;
    }

    @Nullable
    @Override
    public RequestData getTopicCase(String code) {
        // repository is null until onInit succeeds.
        RequestData item = repository.load(code);
        if (item != null && !item.isEnabled()) {
            Logger2.wtf("DefaultTopicCaseModel should get a default topicCase!");
        }
        return item;
    }
}
