/*
 * Updates cached config by comparing the ids ServiceModule currently lists with the ids stored in
 * ExclusionStore. Entries for newly appearing ids are stored, removed ids are stored as keys, and
 * both are passed to the ConfigProvider as one ConfigUpdate. If RequestOptions is missing or not
 * async, or any later component is missing, it returns before notifying the provider.
 */
package com.briverex.alliance.core.config.sync.local;

import androidx.annotation.NonNull;

import autopilot.base.Account;
import autopilot.base.log.Logger2;
import app.net.model.ContentPayload;
import app.net.model.RequestData;
import app.net.model.TextPayload;

import com.briverex.alliance.core.provider.model.topiccase.TopicCaseSource;
import com.briverex.alliance.module.base.filter.ExclusionStore;
import com.briverex.alliance.module.base.options.RequestOptions;
import com.briverex.alliance.module.base.feature.core.config.ConfigProvider;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;
import com.briverex.alliance.module.base.collection.ServiceModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

    /**
     * SDK本地配置收集器
     */
    public class ConfigUpdater {

        @NonNull
        private final Account settingsOwner;
        @NonNull
        private final ConfigProvider listener;

        public ConfigUpdater(@NonNull final Account settingsOwner, @NonNull final ConfigProvider listener) {
            this.settingsOwner = settingsOwner;
            this.listener = listener;
        }

        /**
         * 更新本地缓存的配置
         */
        public void update() {
            final RequestOptions options = settingsOwner.getComponent(RequestOptions.class);
            // Any later early return happens after lastSyncTime has already been written.
            if (options == null || !options.isAsync()) {
                return;
            }
            options.toBuilder().setLastSyncTime(System.currentTimeMillis()).apply();
            final ServiceModule autoTrackCollector = settingsOwner.getComponent(ServiceModule.class);
            if (autoTrackCollector == null) {
                return;
            }
            // Example: current ids {a, b, c} and stored ids {b, d} give added {a, c} and removed
            // {d}; b appears in neither set.
            final List<ContentPayload> currentInfo = autoTrackCollector.getItems();
            final Set<String> currentSet = new HashSet<>();
            for (ContentPayload info : currentInfo) {
                currentSet.add(info.getId());
            }
            final ExclusionStore stateStore = settingsOwner.getComponent(ExclusionStore.class);
            if (stateStore == null) {
                return;
            }
            final TopicCaseSource caseDataProvider = settingsOwner.getComponent(TopicCaseSource.class);
            if (caseDataProvider == null) {
                return;
            }
            final List<TextPayload> prevDisplayInfo = stateStore.getEntries();
            final Set<String> prevDisplaySet = new HashSet<>();
            for (TextPayload info : prevDisplayInfo) {
                prevDisplaySet.add(info.getId());
            }
            // 新增的 ID
            final Set<String> caseIds = new HashSet<>(currentSet);
            caseIds.removeAll(prevDisplaySet);

            // 缓存最新数据
            final List<TextPayload> newCachedDisplay = new ArrayList<>();
            final List<RequestData> topicCases = new ArrayList<>();

            // Ids with no topic case are logged and skipped. HashSet iteration means entries and
            // parts have no defined order.
            for (String item : caseIds) {
                RequestData topicCase = caseDataProvider.getTopicCase(item);
                if (topicCase != null){
                    // New entries are stamped with time 0, unlike the current-time stamps written
                    // by ConfigResultProcessor.
                    newCachedDisplay.add(new TextPayload(topicCase.getId(), topicCase.getName(), 0, topicCase.isEnabled()));
                    topicCases.add(topicCase);
                } else {
                    Logger2.wtf("The logic that update SDK Local config is wrong!");
                }
            }
            stateStore.setEntries(newCachedDisplay);

            // 已移除的 ID
            final Set<String> tempSet = new HashSet<>(prevDisplaySet);
            tempSet.removeAll(currentSet);

            final ArrayList<String> excludeConfigs = new ArrayList<>(tempSet);
            // The same removed-id list becomes the store's keys and the update's tags.
            stateStore.setKeys(excludeConfigs);

            final ConfigUpdate configUpdate = new ConfigUpdate.Builder()
                .withTags(excludeConfigs).withParts(topicCases).build();

            listener.configure(configUpdate);
        }

    }
