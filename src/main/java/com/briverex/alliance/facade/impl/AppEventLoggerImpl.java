package com.briverex.alliance.facade.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.facade.MetricReporter;
import com.briverex.alliance.module.base.feature.core.analytics.AnalyticsEvent;
import com.briverex.alliance.module.base.feature.core.analytics.EventSink;

import autopilot.base.log.Logger2;
import autopilot.base.log.TaskRunner;

/**
 * Reports app-level metric events to the event sink on TaskRunner.
 */
public final class AppEventLoggerImpl implements MetricReporter {

    @NonNull
    private final EventSink logger;

    AppEventLoggerImpl(@NonNull EventSink eventSink) {
        this.logger = eventSink;
    }

    private void dispatchEvent(@NonNull final AnalyticsEvent event) {
        TaskRunner.postDisk(new Runnable() {
            @Override
            public void run() {
                if (event.getValue() != null)
                    Logger2.debug("AP_App_Event", "Try to log app event, eventName = '%s', value = '%s'", event.getAction(), event.getValue());
                else
                    Logger2.debug("AP_App_Event", "Try to log app event, eventName = '%s'", event.getAction());
                logger.send(event);
            }
        });
    }

    @Override
    public void reportMetric(@NonNull String eventName, @Nullable Double value) {

        // A null value is allowed and builds an event with no value.
        AnalyticsEvent event = AnalyticsEvent.newSingleBuilder(eventName).withValue(value).build();
        dispatchEvent(event);
    }
}
