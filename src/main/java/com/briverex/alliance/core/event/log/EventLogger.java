/*
 * Routes each analytics event to one of two record builders and hands the result to storage or
 * upload. logEvent first drops the event and clears the upload queue when sdkSettings is flagged
 * or its first callback is TAG_C. Otherwise primary-category events go through TopicEventBuilder
 * with a once-per-day active-event check, and the rest go through TopicEventHandler. Every built
 * TopicConfig ends in storeAndLog, which caches it while userPrefs.isEnabled() is true or null and
 * queues it otherwise. userPrefs also holds a deferred app-close record, which the constructor
 * sends and then clears.
 */
package com.briverex.alliance.core.event.log;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.briverex.alliance.core.cache.dao.AbstractCacheModel;
import com.briverex.alliance.core.cache.gate.AbstractSwitchModel;
import com.briverex.alliance.core.provider.model.appevent.AppEventSource;
import com.briverex.alliance.core.config.ConfigReader;
import com.briverex.alliance.core.provider.model.listener.ListenerHubSource;
import com.briverex.alliance.module.base.feature.core.analytics.AnalyticsEvent;
import com.briverex.alliance.module.base.options.RequestOptions;
import com.briverex.alliance.module.base.feature.core.storage.ResourceDao;
import com.briverex.alliance.module.base.entity.EventRecord;
import com.briverex.alliance.module.base.collection.ServiceModule;
import com.briverex.alliance.module.base.callback.SessionRecord;
import com.briverex.alliance.module.base.util.DateUtils;

import autopilot.base.AccountId;
import d.d.a.j.model.ModelStringsA;
import autopilot.base.log.Logger2;
import app.net.model.TopicConfig;
import app.engine.result.Tag;
import app.engine.key.CaseMode;

import java.util.Date;

public final class EventLogger {
    @NonNull
    private final TopicEventBuilder eventProcessor;
    @NonNull
    private final TopicEventHandler topicHandler;
    @NonNull
    private final ListenerHubSource eventQueue;
    @NonNull
    private final AbstractCacheModel eventDatabase;
    @NonNull
    private final SessionRecord topicRegistry;
    @NonNull
    private final RequestOptions userPrefs;
    @NonNull
    private final EventRecord sdkSettings;
    @NonNull
    private final ModelStringsA appConfig;

    /**
     * The two builders share requestOptions, sessionRecord, serviceModule, paramStore,
     * switchModel, appConfig and eventRecord, so both read the same options and session state.
     */
    public EventLogger(@NonNull AccountId accountId,
            @NonNull ListenerHubSource listenerHub,
            @NonNull SessionRecord sessionRecord,
            @NonNull ServiceModule serviceModule,
            @NonNull AppEventSource appEventSource,
            @NonNull AbstractSwitchModel switchModel,
            @NonNull ResourceDao paramStore,
            @NonNull ConfigReader configReader,
            @NonNull ModelStringsA appConfig,
            @NonNull AbstractCacheModel cacheModel,
            @NonNull EventRecord eventRecord,
            @NonNull RequestOptions requestOptions) {
        this.eventDatabase = cacheModel;
        this.appConfig = appConfig;
        this.userPrefs = requestOptions;
        this.sdkSettings = eventRecord;
        topicRegistry = sessionRecord;
        eventProcessor = new TopicEventBuilder(accountId, requestOptions, sessionRecord,
                serviceModule, appEventSource, switchModel,
                paramStore, appConfig, eventRecord);
        topicHandler = new TopicEventHandler(accountId, requestOptions, sessionRecord,
                serviceModule, paramStore, switchModel, configReader,
                appConfig, eventRecord);
        // eventQueue must be assigned before the replay below, because storeAndLog may call
        // addAndNotify on it.
        eventQueue = listenerHub;
        // Send the pending event stored earlier, then clear it.
        TopicConfig topicConfig = requestOptions.getModelLoader();
        // A record saved by processEvent for a "fake" app-close event is sent here on the next
        // construction. Clearing it afterwards keeps it from being sent a second time.
        if (topicConfig != null) {
            storeAndLog(topicConfig);
            requestOptions.toBuilder().setTopicConfig(null).apply();
        }
    }

    /**
     * Compares userPrefs.getCreatedAt() with the current time using DateUtils.isSameDay;
     * sendDailyReport runs only when this is false.
     */
    private boolean isToday() {
        return DateUtils.isSameDay(userPrefs.getCreatedAt(), System.currentTimeMillis());
    }

    /**
     * Saves the event to the cache for new users (also when unknown),
     * otherwise puts it into the queue for upload, then logs it.
     *
     * @param topicConfig topic config
     */
    private void storeAndLog(@NonNull TopicConfig topicConfig) {
        // A null flag counts as true, so the record is cached rather than queued until the flag is
        // explicitly false.
        Boolean isNewUser = userPrefs.isEnabled();
        if (isNewUser == null) {
            isNewUser = true;
        }
        if (isNewUser) {
            eventDatabase.save(topicConfig);
        } else {
            eventQueue.addAndNotify(topicConfig);
        }

        // Both branches below only log; the record has already been stored. Kinds other than
        // SECONDARY and PRIMARY are stored but not logged.
        Double value = topicConfig.getScore();
        if (topicConfig.getKind() == CaseMode.SECONDARY) {
            if (value != null) {
                // For SECONDARY records the topic id comes from the first entry's signature, so
                // these records need at least one entry.
                Logger2.debug("AP_Sdk_Event", "Log event succeed, eventId = '%s', topicId = '%s', "
                        + "eventName = '%s', value = '%s', isNewUser = %s",
                        topicConfig.getId(),
                        topicConfig.getEntries().get(0).getSignature(),
                        topicConfig.getType(),
                        value,
                        isNewUser
                );
            } else {
                Logger2.debug("AP_Sdk_Event", "Log event succeed, eventId = '%s', topicId = '%s', "
                        + "eventName = '%s', isNewUser = %s",
                        topicConfig.getId(),
                        topicConfig.getEntries().get(0).getSignature(),
                        topicConfig.getType(),
                        isNewUser
                );
            }
        } else if (topicConfig.getKind() == CaseMode.PRIMARY) {
            if (value != null) {
                Logger2.debug("AP_Sdk_Event", "Log event succeed, eventId = '%s', "
                        + "eventName = '%s', value = '%s', isNewUser = %s",
                        topicConfig.getId(),
                        topicConfig.getType(),
                        value,
                        isNewUser
                );
            } else {
                Logger2.debug("AP_Sdk_Event", "Log event succeed, eventId = '%s', "
                        + "eventName = '%s', isNewUser = %s",
                        topicConfig.getId(),
                        topicConfig.getType(),
                        isNewUser
                );
            }
        }
    }

    /**
     * The active event is sent at most when isToday() is false, and the stored report time is
     * moved to the start of the current day.
     */
    private void sendDailyReport() {
        // Check whether it is a new day.
        if (!isToday()) {
            processEvent(AnalyticsEvent.newSingleBuilder(appConfig.getActiveEvent()).build());
            Date lastReportDate = new Date();
            // The deprecated Date(year, month, day) constructor drops the time of day in the local
            // zone, so an event at 15:42 stores that day's 00:00 in milliseconds.
            long lastReportTime = new Date(lastReportDate.getYear(),
                    lastReportDate.getMonth(),
                    lastReportDate.getDate()
            ).getTime();
            userPrefs.toBuilder().setLastReportTime(lastReportTime).apply();
        }
    }

    /**
     * An action of "fake" followed by the app-close event name is not sent now. It is built as a
     * real app-close event with the same value and parked in userPrefs for the constructor to send
     * later.
     */
    private void processEvent(@NonNull AnalyticsEvent event) {
        if (event.getAction().equals("fake" + appConfig.getAppCloseEvent())) {
            TopicConfig topicConfig = eventProcessor.buildEvent(
                    AnalyticsEvent.newSingleBuilder(appConfig.getAppCloseEvent())
                            .withValue(event.getValue())
                            .build());
            if (topicConfig != null) {
                userPrefs.toBuilder().setTopicConfig(topicConfig).apply();
            }
        } else {
            // A null result means the builder rejected the event, and nothing is stored.
            TopicConfig topicConfig = eventProcessor.buildEvent(event);
            if (topicConfig != null) {
                storeAndLog(topicConfig);
            }
            // A real app-close event replaces any parked one, so the parked record is cleared to
            // avoid reporting the close twice.
            if (appConfig.getAppCloseEvent().equals(event.getAction())) {
                userPrefs.toBuilder().setTopicConfig(null).apply();
            }
        }
    }

    private void processOtherEvent(@NonNull AnalyticsEvent event) {
        TopicConfig topicConfig = topicHandler.buildEvent(event);
        if (topicConfig != null) {
            storeAndLog(topicConfig);
        }
    }

    public void logEvent(@NonNull AnalyticsEvent event) {
        Boolean isFlagged = sdkSettings.isFlagged();
        // A null flag counts as not stopped.
        boolean isStopped = isFlagged == null ? Boolean.FALSE : isFlagged;
        if (Tag.TAG_C.equals(sdkSettings.getFirstCallback()) || isStopped) {
            // While stopped, the incoming event is dropped and everything already queued is
            // discarded.
            eventQueue.clearAll();
        } else if (event.getCategory() == CaseMode.PRIMARY) {
            // The active event is never built directly here; it only reaches processEvent through
            // sendDailyReport, and only when the day check allows.
            if (TextUtils.equals(event.getAction(), appConfig.getActiveEvent())) {
                sendDailyReport();
            } else {
                // App open or close after the session is finished also triggers the daily check
                // first, so the active event is sent before the open or close record.
                if (topicRegistry.isFinished()
                        && (TextUtils.equals(event.getAction(), appConfig.getAppOpenEvent())
                        || TextUtils.equals(event.getAction(), appConfig.getAppCloseEvent()))) {
                    sendDailyReport();
                }
                processEvent(event);
            }
        } else {
            // Any category other than PRIMARY is treated as a topic event.
            processOtherEvent(event);
        }
    }
}
