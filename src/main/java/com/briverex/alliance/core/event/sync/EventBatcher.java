/*
 * Manages TopicConfig records held in eventDatabase. flushEvents moves them to the upload queue
 * after rebasing their timestamps on sdkSettings' start time, strips disabled cases, and drops
 * records left with no cases. updateEvents rewrites case values inside cached records and saves
 * the changed ones. The constructor flushes at once when userPrefs.isEnabled() is explicitly
 * false.
 */
package com.briverex.alliance.core.event.sync;

import androidx.annotation.NonNull;

import com.briverex.alliance.core.event.log.EventRecordBuilder;
import com.briverex.alliance.core.cache.dao.AbstractCacheModel;
import com.briverex.alliance.core.cache.gate.AbstractSwitchModel;
import com.briverex.alliance.core.provider.model.listener.ListenerHubSource;
import com.briverex.alliance.module.base.options.RequestOptions;
import com.briverex.alliance.module.base.entity.EventRecord;

import d.d.a.j.model.ModelStringsA;
import app.net.model.TopicConfig;
import app.engine.key.CaseMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventBatcher {
    @NonNull
    private final ListenerHubSource eventQueue;
    @NonNull
    private final AbstractCacheModel eventDatabase;
    @NonNull
    private final AbstractSwitchModel samplingRules;
    @NonNull
    private final RequestOptions userPrefs;
    @NonNull
    private final EventRecord sdkSettings;
    @NonNull
    private final ModelStringsA appConfig;

    public EventBatcher(@NonNull ListenerHubSource queue,
            @NonNull AbstractCacheModel database,
            @NonNull AbstractSwitchModel rules,
            @NonNull RequestOptions accountIdSource,
            @NonNull EventRecord sdkSettings,
            @NonNull ModelStringsA appConfig) {
        eventQueue = queue;
        eventDatabase = database;
        samplingRules = rules;
        userPrefs = accountIdSource;
        this.sdkSettings = sdkSettings;
        this.appConfig = appConfig;
        flushIfEnabled();
    }

    /**
     * PRIMARY records are checked by type alone, and SECONDARY ones by their first entry's
     * signature plus type. Any other kind counts as not sampled, so it always goes through case
     * removal.
     */
    private static boolean isSampled(@NonNull AbstractSwitchModel samplingRules,
            @NonNull TopicConfig event) {
        if (CaseMode.PRIMARY.equals(event.getKind())) {
            return samplingRules.isOn(event.getType());
        } else if (CaseMode.SECONDARY.equals(event.getKind())) {
            // topic event: check the switch of its topic and event name
            return samplingRules.isNestedOn(event.getEntries().get(0).getSignature(), event.getType());
        }
        return false;
    }

    /**
     * Split events into enabled events and disabled ones
     *
     * @param events        total events
     * @param enabledEvents enabled events
     */
    private void splitEvents(@NonNull List<TopicConfig> events,
            @NonNull List<TopicConfig> enabledEvents,
            @NonNull List<TopicConfig> disabledEvents) {
        for (TopicConfig event : events) {
            // A missing start time counts as 0, which leaves timestamps absolute. With a start
            // time, a record at 5000 becomes 3000 when the start is 2000.
            Long startTime = sdkSettings.getStartTime();
            if (startTime == null) {
                startTime = 0L;
            }
            long timestamp = event.getTimestamp() - startTime;

            EventRecordBuilder eventBuilder = new EventRecordBuilder(event)
                    .setPageIndex(null)
                    .setTimestamp(timestamp);
            boolean isSampled = isSampled(samplingRules, event);
            if (!isSampled) {
                // rule off!
                eventBuilder.removeDisabledCases(appConfig);
                if (eventBuilder.getCases().size() <= 0) {
                    disabledEvents.add(eventBuilder.build());
                    continue;
                }
            }

            enabledEvents.add(eventBuilder.build());
        }
    }

    public void updateEvents(@NonNull Map<String, String> scoreUpdates) {
        List<TopicConfig> events = eventDatabase.getAll();
        List<TopicConfig> disabledEvents = new ArrayList<>();
        for (TopicConfig event : events) {
            boolean needUpdate = false;
            EventRecordBuilder eventBuilder = new EventRecordBuilder(event);
            // Every key/value pair is tried on every cached record. A record is kept for saving if
            // at least one replacement succeeded.
            for (Map.Entry<String, String> scoreUpdate : scoreUpdates.entrySet()) {
                if (eventBuilder.replaceCaseValue(scoreUpdate.getKey(), scoreUpdate.getValue())) {
                    needUpdate = true;
                }
            }

            if (needUpdate) {
                disabledEvents.add(eventBuilder.build());
            }
        }
        // Only records that changed are passed to saveAll.
        eventDatabase.saveAll(disabledEvents);
    }

    public void flushEvents() {
        List<TopicConfig> totalEvents = eventDatabase.getAll();
        // An empty cache returns early, so clear() is not called.
        if (totalEvents.isEmpty()) {
            return;
        }

        List<TopicConfig> enabledEvents = new ArrayList<>();
        // The disabled list is discarded. Records with no sampled cases are never queued, and they
        // are lost when the cache is cleared below.
        splitEvents(totalEvents, enabledEvents, new ArrayList<>());

        for (TopicConfig enabledEvent : enabledEvents) {
            eventQueue.addAndNotify(enabledEvent);
        }

        // The cache is cleared only after all enabled records are queued.
        eventDatabase.clear();
    }

    public void flushIfEnabled() {
        Boolean isEnabled = userPrefs.isEnabled();
        // A null flag counts as true, so flushing happens only on an explicit false, the same rule
        // storeAndLog uses to stop caching.
        isEnabled = isEnabled == null
                ? true
                : isEnabled;
        if (!isEnabled) {
            flushEvents();
        }
    }
}
