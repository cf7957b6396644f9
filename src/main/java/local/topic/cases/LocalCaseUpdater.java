package local.topic.cases;

import androidx.annotation.NonNull;

import com.briverex.alliance.module.base.feature.cases.config.ConfigProvider;
import com.briverex.alliance.module.base.feature.cases.config.update.ConfigUpdate;
import com.briverex.alliance.module.base.feature.cases.report.TopicPublisher;
import com.briverex.alliance.module.base.feature.cases.report.TopicRequest;
import com.briverex.alliance.module.base.feature.cases.settings.TopicSettings;
import com.briverex.alliance.module.base.feature.cases.storage.TopicStore;

import sdk.abtest.core.base.Account;
import sdk.abtest.core.base.topic.TopicCase;
import sdk.abtest.core.base.topic.TopicEntry;
import sdk.abtest.core.base.profile.keys.ProfileKeys;
import sdk.abtest.core.base.util.Logger2;
import sdk.abtest.core.base.util.TaskRunner;
import sdk.abtest.core.modules.localcase.data.store.LocalCaseStore;

import java.util.ArrayList;
import java.util.List;

/**
 *  update local cases.
 */
public final class LocalCaseUpdater {
    @NonNull
    private final Account container;
    @NonNull
    private final ConfigProvider cacheManager;

    public LocalCaseUpdater(@NonNull Account container, @NonNull ConfigProvider cacheManager) {
        this.container = container;
        this.cacheManager = cacheManager;
    }

    /**
     * Loads the stored local cases into the active config, records topic entries, then publishes
     * each case in the background. It does nothing when settings are missing or disabled.
     */
    public void updateLocalCases() {
        final TopicSettings settings = container.getComponent(TopicSettings.class);
        if (settings == null) {
            return;
        }
        if (settings.isEnabled()) {
            final LocalCaseStore caseStore = container.getComponent(LocalCaseStore.class);
            final TopicStore topicStore = container.getComponent(TopicStore.class);
            if (caseStore != null && topicStore != null) {
                final List<TopicCase> cases = caseStore.getCases();
                if (cases.size() <= 0) {
                    return;
                }
                final List<TopicEntry> entries = new ArrayList<>();
                for (TopicCase c : cases) {
                    // A default case is only logged; it is still applied.
                    if (c.isDefault()) {
                        Logger2.warn(
                                "LocalLifeTimeTopicCaseModel shouldn't get a default topicCase!");
                    }
                    // Each entry is written with 0L and false for every case, whatever the case
                    // holds.
                    entries.add(new TopicEntry(c.getTopicId(), c.getCaseId(), 0L, false));
                }

                // The config is updated before the entries are set, and publishing is queued last.
                ConfigUpdate configUpdate = new ConfigUpdate.Builder().setTopics(cases).build();
                cacheManager.updateConfig(configUpdate);
                topicStore.setEntries(entries);

                TaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        final TopicPublisher publisher = container.getComponent(TopicPublisher.class);
                        final ProfileKeys keys = container.getComponent(ProfileKeys.class);
                        if (publisher != null && keys != null) {
                            // Reuses the same case list captured before the task was queued, so
                            // the published cases match the ones just applied.
                            for (TopicCase c : cases) {
                                publisher.publish(
                                        TopicRequest.of(c.getTopicId(), keys.getUserIdKey())
                                                .build());
                            }
                        }
                    }
                });
            }

        }
    }
}
