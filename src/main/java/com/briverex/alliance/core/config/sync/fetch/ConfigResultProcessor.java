/*
 * Builds the input for a remote config fetch and afterwards rewrites the stored entries.
 * createResult pairs the request reason with the scheduler's pending entries and the prefs result
 * view. applyResults turns each entry of that FetchResult into a stored TextPayload, preferring
 * the fetched data, then the previously stored entry, then a default.
 */
package com.briverex.alliance.core.config.sync.fetch;

import androidx.annotation.NonNull;

import app.net.model.LoginSource;
import app.net.model.RequestData;
import app.net.model.TextPayload;
import app.net.dto.NameInfo;

import com.briverex.alliance.core.def.module.provided.prefs.PrefsHolder;
import com.briverex.alliance.module.base.builder.TaskScheduler;
import com.briverex.alliance.module.base.filter.ExclusionStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  远程配置 处理回调
 */
public final class ConfigResultProcessor implements ResultFactory, ResultCallback {

    @NonNull
    private final ExclusionStore stateStore;
    @NonNull
    private final PrefsHolder localCache;
    @NonNull
    private final TaskScheduler networkClient;

    public ConfigResultProcessor(@NonNull final ExclusionStore stateStore,
                                 @NonNull final PrefsHolder localCache,
                                 @NonNull final TaskScheduler networkClient) {
        this.stateStore = stateStore;
        this.localCache = localCache;
        this.networkClient = networkClient;
    }

    @Override
    public void applyResults(@NonNull final FetchResult config, @NonNull final Map<String, RequestData> results) {
        // Example: entries a, b and c, with results holding a and the store holding b, give (a,
        // fetched name, false), (b, stored text, stored enabled flag) and (c, empty name, true),
        // each stamped with the current time. The store is then set to exactly this list, so it
        // follows the fetch's entry list.
        final List<NameInfo> eventEntityList = config.getEntries();
        final List<TextPayload> caseDataList = new ArrayList<>();
        for (NameInfo eventEntity: eventEntityList) {
            final String topicCaseId = eventEntity.getFirst();
            final RequestData topicCase = results.get(topicCaseId);
            final TextPayload caseData = stateStore.findEntry(topicCaseId);
            final String caseName;
            final boolean isRemote;
            if (topicCase != null) {
                caseName = topicCase.getName();
                isRemote = false;
            } else if (caseData != null){
                caseName = caseData.getText();
                isRemote = caseData.isEnabled();
            } else {
                caseName = "";
                isRemote = true;
            }
            caseDataList.add(new TextPayload(topicCaseId, caseName, System.currentTimeMillis(), isRemote));
        }
        stateStore.setEntries(caseDataList);
    }

    @Override
    @NonNull
    public FetchResult createResult(@NonNull final LoginSource requestReason) {
        return new FetchResult(requestReason, networkClient.getPending(), localCache.getResultView());
    }

}
