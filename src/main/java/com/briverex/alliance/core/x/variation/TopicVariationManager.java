/*
 * Resolves per-topic variations and applies incoming remote config updates. getVariation merges a
 * topic's remote result with its local case and backs fetchValue and findDefinition. configure
 * first checks an update against the current remote results to send analytics. It then hands the
 * update to the remote source and runs listeners whose tag names a topic that now has a remote
 * result. Listeners sit in a list guarded by lock; every method except enqueue, cancel and execute
 * needs onInit to have returned true first.
 */
package com.briverex.alliance.core.x.variation;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.def.Toggleable;
import com.briverex.alliance.core.provider.model.topiccase.TopicCaseSource;
import com.briverex.alliance.core.service.isolated.topicConfig.xProcessor.ProcessorHub;
import app.config.json.CollectionUtils;
import com.briverex.alliance.core.topic.dispatch.TopicDispatcher;
import com.briverex.alliance.module.base.collection.ServiceModule;
import com.briverex.alliance.module.base.entity.EventRecord;
import com.briverex.alliance.core.topic.TopicCaseBuilder;
import com.briverex.alliance.module.base.builder.RequestContext;
import com.briverex.alliance.module.base.builder.TaskAction;
import com.briverex.alliance.module.base.builder.TaskScheduler;
import com.briverex.alliance.module.base.feature.core.storage.ResourceDao;
import com.briverex.alliance.module.base.feature.core.analytics.AnalyticsEvent;
import com.briverex.alliance.module.base.feature.core.analytics.EventSink;
import com.briverex.alliance.module.base.filter.ExclusionStore;
import com.briverex.alliance.module.base.lookup.LookupHandler;
import com.briverex.alliance.module.base.options.RequestOptions;
import com.briverex.alliance.module.base.feature.core.config.ConfigProvider;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;

import autopilot.base.log.Logger2;
import autopilot.base.log.TaskRunner;
import app.net.model.ContentPayload;
import app.net.model.RequestData;
import app.net.model.TextPayload;
import app.net.dto.NameInfo;
import d.d.a.j.model.ModelStringsA;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TopicVariationManager extends TaskScheduler implements ConfigProvider {

    /**
     * Guards every access to listeners.
     */
    private final Object lock = new Object();
    private List<TaskAction> listeners = new LinkedList<>();
    private LookupHandler remoteSource;
    private TopicCaseSource localSource;
    private ResourceDao experimentSource;
    private RequestOptions configProvider;
    private ServiceModule topicRegistry;
    private EventRecord timing;
    private ExclusionStore cacheStore;
    private ModelStringsA appInfo;
    private EventSink eventDispatcher;
    private TopicDispatcher variationCache;
    private ProcessorHub variationParser;

    @NonNull
    @Override
    public List<NameInfo> getPending() {

        // Lists each registry topic that variationCache reports enabled, paired with its text from
        // cacheStore, or with null text when cacheStore has no entry.
        List<NameInfo> topicInfos = new ArrayList<>();

        for (ContentPayload topic : topicRegistry.getItems()) {

            if (variationCache.isTopicEnabled(topic.getId())) {

                TextPayload val = cacheStore.findEntry(topic.getId());

                topicInfos.add(new NameInfo(topic.getId(), val != null ? val.getText() : null));

            }

        }

        return topicInfos;

    }

    @Override
    public boolean onInit() {

        // Looks up nine components and returns false at the first missing one. The dispatcher and
        // parser are built only after all are found, and TopicDispatcher receives this manager.
        remoteSource = getComponent(LookupHandler.class);

        if (remoteSource == null)
            return false;

        localSource = getComponent(TopicCaseSource.class);

        if (localSource == null)
            return false;

        topicRegistry = getComponent(ServiceModule.class);

        if (topicRegistry == null)
            return false;

        experimentSource = getComponent(ResourceDao.class);

        if (experimentSource == null)
            return false;

        eventDispatcher = getComponent(EventSink.class);

        if (eventDispatcher == null)
            return false;

        configProvider = getComponent(RequestOptions.class);

        if (configProvider == null)
            return false;

        cacheStore = getComponent(ExclusionStore.class);

        if (cacheStore == null)
            return false;

        appInfo = getComponent(ModelStringsA.class);

        if (appInfo == null)
            return false;

        timing = getComponent(EventRecord.class);

        if (timing == null)
            return false;

        variationCache = new TopicDispatcher(this);
        variationParser = new ProcessorHub();

        return true;

    }

    /**
     * Seconds since the later of the stored getExpiresAt() time and EventRecord's start time, or
     * 0.0 when no expiry is stored. Example: stored 1,000,000 ms, start 1,500,000 ms and now
     * 1,600,000 ms measure from the start time, so 100,000 ms gives 100.0.
     */
    private double getElapsedSeconds() {

        Long d = configProvider.getExpiresAt();

        if (d == null)
            return 0.0;

        Long timeArm = timing.getStartTime();

        boolean isArm = timeArm != null && timeArm > d;

        if (isArm)
            d = System.currentTimeMillis() - timeArm;
        else
            d = System.currentTimeMillis() - d;

        // Dividing by 1000.0 keeps the fraction, so 1,500 ms gives 1.5.
        return d / 1000.0;

    }

    @Nullable
    private RequestContext getVariation(@NonNull String topicId) {

        // Returns null, after logging, when the topic is not in the registry or no default case
        // can be formed.
        ContentPayload topic = topicRegistry.findItem(topicId);

        if (topic == null) {

            Logger2.wtf("getVariation error: topic '%s' is not found.", topicId);

            return null;

        }

        RequestData remoteCase = remoteSource.findResult(topicId);
        RequestData defaultCase = null;

        // Without a remote result the local case is used as is. With one, the remote case is
        // rebuilt with the local case's params added, so a remote result without a local case
        // still yields null.
        if (remoteCase == null)
            defaultCase = localSource.getTopicCase(topicId);
        else {

            RequestData originalCase = localSource.getTopicCase(topicId);

            if (originalCase != null)
                defaultCase = new TopicCaseBuilder(remoteCase)
                        .addTopics(originalCase.getParams())
                        .build();

        }

        if (defaultCase == null) {

            Logger2.wtf("getVariation error: default case of topic '%s' not found.", topicId);

            return null;

        }

        final Boolean enabled = configProvider.isEnabled();

        // A null flag counts as true, so the warning is logged unless the flag is stored as false;
        // the variation is returned either way.
        if (enabled == null ? true : enabled)
            Logger2.warn(
                    "AP_App_Variation",
                    "Topic: '%s' gets variation before the SDK successfully fetched the remote config.",
                    topicId
            );

        return new RequestContext(
                defaultCase,
                topic,
                experimentSource.findByKey(topicId)
        );

    }

    /**
     * Must run before remoteSource.process, because it compares each pending topic with the result
     * the remote source still holds. Topics that are enabled, missing from the registry or not
     * from a default source are skipped. The first change found stops the scan, and a flush is
     * posted to the disk runner.
     */
    private void notifyIfVariationChanged(@NonNull List<RequestData> pendingTopics) {

        boolean changed = false;

        for (RequestData pendingTopic : pendingTopics) {

            if (pendingTopic.isEnabled())
                continue;

            ContentPayload localTopic = topicRegistry.findItem(pendingTopic.getId());

            if (localTopic == null)
                continue;

            if (!localTopic.getSource().isDefault())
                continue;

            RequestData oldTopic = remoteSource.findResult(pendingTopic.getId());

            if (isVariationChanged(pendingTopic, oldTopic)) {
                changed = true;
                break;
            }

        }

        if (changed) {

            TaskRunner.postDisk(new Runnable() {

                @Override
                public void run() {

                    eventDispatcher.flush();

                }

            });

        }

    }

    /**
     * Also runs before remoteSource.process. It sends the remote config event, valued with
     * getElapsedSeconds, only when the first non-enabled topic has no current remote result.
     */
    private void notifyUnknownTopics(@NonNull List<RequestData> pendingTopics) {

        boolean unknown = false;

        // Only the first topic that is not skipped decides the result.
        for (RequestData pendingTopic : pendingTopics) {

            if (pendingTopic.isEnabled())
                continue;

            unknown = remoteSource.findResult(pendingTopic.getId()) == null;
            break;

        }

        if (unknown) {

            TaskRunner.postDisk(new Runnable() {
                @Override
                public void run() {
                    eventDispatcher.send(
                            AnalyticsEvent.newSingleBuilder(appInfo.getRemoteConfigEvent())
                                    .withValue(getElapsedSeconds())
                                    .build()
                    );
                }
            });

        }

    }

    /**
     * The same reference, including both null, counts as unchanged and exactly one null counts as
     * changed. Otherwise only names are compared, so equal names count as unchanged even if other
     * fields differ.
     */
    private static boolean isVariationChanged(
            @Nullable RequestData newTopic,
            @Nullable RequestData oldTopic
    ) {

        if (newTopic == oldTopic)
            return false;

        if (newTopic == null || oldTopic == null)
            return true;

        return !newTopic.getName().equals(oldTopic.getName());

    }

    private void notifyTopicListeners(@NonNull List<String> ids) {

        // An empty list returns before taking the lock.
        if (ids.size() == 0)
            return;

        synchronized (lock) {
            // Iterates a copy, so a listener whose execute calls cancel or enqueue, re-entering
            // this lock on the same thread, does not disturb the loop.
            for (TaskAction listener : new ArrayList<>(listeners)) {
                // A listener runs when its tag equals one of the ids, and execute is called while
                // the lock is held.
                if (ids.contains(listener.getTag()))
                    listener.execute();
            }
        }

    }

    @Nullable
    @Override
    public <T> T fetchValue(
            final @NonNull String topicId,
            @NonNull String configKey,
            @NonNull Class<T> rawType
    ) {

        // Returns null when no variation resolves. Otherwise dispatchEvent is posted to the disk
        // runner, while the value is parsed at once on the caller's thread.
        final RequestContext request = getVariation(topicId);

        if (request == null)
            return null;

        TaskRunner.postDisk(new Runnable() {
            @Override
            public void run() {
                variationCache.dispatchEvent(request);
            }
        });

        return variationParser.getVariation(request, configKey, rawType);

    }

    @Nullable
    @Override
    public Toggleable findDefinition(@NonNull String topicId) {

        RequestContext result = getVariation(topicId);

        if (result == null)
            return null;

        // hasValue is true when the extra text is non-empty, and enabled is the inverse of
        // isSticky.
        return new VariationStatus(!TextUtils.isEmpty(result.getExtra()), !result.isSticky());

    }

    /**
     * Drops every registered listener.
     */
    @Override
    public void execute() {

        synchronized (lock) {
            listeners.clear();
        }

    }

    @Override
    public void cancel(@NonNull TaskAction listener) {

        synchronized (lock) {
            listeners.remove(listener);
        }

    }

    @Override
    public void enqueue(@NonNull TaskAction listener) {

        synchronized (lock) {
            listeners.add(listener);
        }

    }

    @Override
    public void removeKeys(@NonNull List<String> keys) {

        // Each stored entry is rewritten with the same id, text and enabled flag but 0L in the
        // third field. Keys without an entry are skipped, and setEntries runs even when none
        // matched.
        List<TextPayload> toUpdate = new ArrayList<>();

        for (String key : keys) {

            TextPayload stored = cacheStore.findEntry(key);

            if (stored != null)
                toUpdate.add(new TextPayload(stored.getId(), stored.getText(), 0L, stored.isEnabled()));

        }

        cacheStore.setEntries(toUpdate);

    }

    @Override
    public void configure(@NonNull ConfigUpdate remoteConfig) {

        // With no parts, the update only goes to the remote source. Otherwise order matters: the
        // batch is dispatched and both notify steps read the old remote results, then process
        // stores the update. After that, ids of non-enabled topics that now have a remote result
        // are passed to listeners.
        List<RequestData> pendingTopics = remoteConfig.getParts();

        if (CollectionUtils.isEmpty(pendingTopics)) {
            remoteSource.process(remoteConfig);
            return;
        }

        variationCache.dispatchBatch(pendingTopics);

        notifyUnknownTopics(pendingTopics);
        notifyIfVariationChanged(pendingTopics);

        remoteSource.process(remoteConfig);

        List<String> refreshIds = new ArrayList<>();

        for (RequestData topic : pendingTopics) {

            if (topic.isEnabled())
                continue;

            if (remoteSource.findResult(topic.getId()) == null)
                continue;

            refreshIds.add(topic.getId());

        }

        notifyTopicListeners(refreshIds);

    }

}
