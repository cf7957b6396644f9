/*
 * Publishes the local test cases held in the TaskStore. updateLocalCases needs RequestOptions
 * whose enabled flag is not false, plus a TaskStore and an ExclusionStore. It then passes the
 * stored cases to the config provider as one ConfigUpdate, writes one exclusion entry per case,
 * and queues one analytics event per case on the disk runner. It does nothing when the store holds
 * no cases, so it acts only on cases a writer such as LocalCaseInitializer put there.
 */
package local.topic.cases;

import androidx.annotation.NonNull;

import com.briverex.alliance.module.base.feature.core.config.ConfigProvider;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;
import com.briverex.alliance.module.base.feature.core.analytics.EventSink;
import com.briverex.alliance.module.base.feature.core.analytics.AnalyticsEvent;
import com.briverex.alliance.module.base.options.RequestOptions;
import com.briverex.alliance.module.base.filter.ExclusionStore;

import autopilot.base.Account;
import app.net.model.RequestData;
import app.net.model.TextPayload;
import d.d.a.j.model.ModelStringsA;
import autopilot.base.log.Logger2;
import autopilot.base.log.TaskRunner;
import app.cache.store.TaskStore;

import java.util.ArrayList;
import java.util.List;

/**
 *  update local cases.
 */
public final class LocalCaseUpdater {
    /**
     * Source of every component looked up, including inside the queued disk task.
     */
    @NonNull
    private final Account container;
    /**
     * Receives the ConfigUpdate built from the stored cases.
     */
    @NonNull
    private final ConfigProvider cacheManager;

    public LocalCaseUpdater(@NonNull Account container, @NonNull ConfigProvider cacheManager) {
        this.container = container;
        this.cacheManager = cacheManager;
    }

    public void updateLocalCases() {
        final RequestOptions settings = container.getComponent(RequestOptions.class);
        if (settings == null) {
            return;
        }
        // A null new-user flag counts as enabled; only an explicit false turns local cases off.
        if (!Boolean.FALSE.equals(settings.isEnabled())) {
            final TaskStore caseStore = container.getComponent(TaskStore.class);
            final ExclusionStore topicStore = container.getComponent(ExclusionStore.class);
            if (caseStore != null && topicStore != null) {
                final List<RequestData> cases = caseStore.getTasks();
                if (cases.size() <= 0) {
                    return;
                }
                // One TextPayload per case, carrying its id and name with 0L and false, whatever
                // isEnabled returns; an enabled case only adds a warning.
                final List<TextPayload> entries = new ArrayList<>();
                for (RequestData c : cases) {
                    if (c.isEnabled()) {
                        Logger2.warn("AP_LocalCase",
                                "LocalLifeTimeTopicCaseModel shouldn't get a default topicCase!");
                    }
                    entries.add(new TextPayload(c.getId(), c.getName(), 0L, false));
                }

                // Config is updated before the exclusion entries are set; both use the same cases
                // list.
                ConfigUpdate configUpdate = new ConfigUpdate.Builder().withParts(cases).build();
                cacheManager.configure(configUpdate);
                topicStore.setEntries(entries);

                // The events go to the disk runner, so they are sent after this method returns.
                // The publisher and keys are fetched when the task runs, and if either is absent
                // no event is sent.
                TaskRunner.postDisk(new Runnable() {
                    @Override
                    public void run() {
                        final EventSink publisher = container.getComponent(EventSink.class);
                        final ModelStringsA keys = container.getComponent(ModelStringsA.class);
                        if (publisher != null && keys != null) {
                            for (RequestData c : cases) {
                                publisher.send(
                                        AnalyticsEvent.newPairBuilder(c.getId(), keys.getTestEvent())
                                                .build());
                            }
                        }
                    }
                });
            }

        }
    }
}
