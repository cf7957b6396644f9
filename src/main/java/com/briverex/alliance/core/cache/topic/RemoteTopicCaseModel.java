/*
 * Keeps remote topic cases in a TopicCaseCache backed by the MemoryUrlCache manager. Each config
 * update first evicts the tagged keys and then saves its parts, merging the params of an already
 * cached entry into the new one. Topic cases flagged by isEnabled are skipped, and findResult logs
 * if one is ever found. onInit must succeed before any other call, since the cache is created
 * there.
 */
package com.briverex.alliance.core.cache.topic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.cache.TopicCaseCache;
import app.config.json.CollectionUtils;
import com.briverex.alliance.core.topic.TopicCaseBuilder;
import com.briverex.alliance.module.base.lookup.LookupHandler;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;
import d.d.a.j.cache.memory.MemoryUrlCache;
import app.net.model.RequestData;
import autopilot.base.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public final class RemoteTopicCaseModel extends LookupHandler {

    private TopicCaseCache topicCache;

    private void evict(List<String> keys) {
        if (CollectionUtils.isEmpty(keys)) {
            return;
        }

        topicCache.evict(keys);
    }

    private void saveTopics(List<RequestData> requestDataList) {
        if (CollectionUtils.isEmpty(requestDataList)) {
            return;
        }

        List<RequestData> apiList = new ArrayList<>();
        for (RequestData requestData : requestDataList) {
            if (requestData.isEnabled()) {
                // default topic cases are not cached
                continue;
            }
            // When an entry with the same id is cached, its params are added to the new entry
            // through TopicCaseBuilder, so the saved entry carries both the new data and the
            // cached params.
            RequestData cachedRequestData = topicCache.load(requestData.getId());
            if (cachedRequestData != null) {
                requestData = new TopicCaseBuilder(requestData)
                        .addTopics(cachedRequestData.getParams())
                        .build();
            }
            apiList.add(requestData);
        }

        topicCache.saveAll(apiList);
    }

    @Override
    public void execute() {
        // Clears only the memory map; entries on disk stay.
        topicCache.clear();
    }

    @Override
    public void process(@NonNull ConfigUpdate apiUpdate) {
        // An update with neither tags nor parts changes nothing.
        if (CollectionUtils.isEmpty(apiUpdate.getTags())
                && CollectionUtils.isEmpty(apiUpdate.getParts())) {
            return;
        }
        // Eviction runs before saving, so a key that is both evicted and saved ends up in memory
        // as saved.
        evict(apiUpdate.getTags());
        saveTopics(apiUpdate.getParts());
    }

    @Override
    public boolean onInit() {
        MemoryUrlCache managerObject = getManager(MemoryUrlCache.class);
        if (managerObject == null) {
            return false;
        }
        this.topicCache = new TopicCaseCache(managerObject);
        return true;
    }

    @Override
    @Nullable
    public RequestData findResult(String path) {
        RequestData requestData = topicCache.load(path);
        if (requestData != null && requestData.isEnabled()) {
            // default topic cases (isEnabled = true) are never saved
            Logger2.wtf("RemoteTopicCaseModel shouldn't get a default topicCase!");
        }
        return requestData;
    }

}
