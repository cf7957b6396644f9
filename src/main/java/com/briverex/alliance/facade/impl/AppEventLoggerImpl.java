package com.briverex.alliance.facade.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.facade.MetricReporter;
import com.briverex.alliance.module.base.feature.topic.event.EventSink;
import com.briverex.alliance.module.base.feature.topic.event.TrackedEvent;

import shared.lib.core.common.metric.timer.TimerFactory;
import shared.lib.core.common.util.Logger2;
import shared.lib.core.common.util.TaskRunner;

/**
 * Reports app-level metric events to the event sink on TaskRunner.
 */
public final class AppEventLoggerImpl implements MetricReporter {

    @NonNull
    private final EventSink logger;
    @Nullable
    private final TimerFactory timer;

    AppEventLoggerImpl(@NonNull EventSink eventSink, @Nullable TimerFactory timerFactory) {
        this.logger = eventSink;
        this.timer = timerFactory;
    }

    private void dispatchEvent(@NonNull final TrackedEvent event) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                if (event.getValue() != null)
                    Logger2.debug("AP_App_Event", "Try to log app event, eventName = '%s', value = '%s'", event.getName(), event.getValue());
                else
                    Logger2.debug("AP_App_Event", "Try to log app event, eventName = '%s'", event.getName());
                logger.log(event);
            }
        });
    }

    @Override
    public void reportMetric(@NonNull String eventName, @Nullable Double value) {

        // A null value is allowed and builds an event with no value.
        TrackedEvent event = TrackedEvent.appEvent(eventName).value(value).build();
        dispatchEvent(event);
    }
}
