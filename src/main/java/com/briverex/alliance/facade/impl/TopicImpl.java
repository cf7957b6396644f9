package com.briverex.alliance.facade.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.def.Toggleable;
import com.briverex.alliance.facade.ApMembers;
import com.briverex.alliance.facade.ApResource;
import com.briverex.alliance.facade.ComponentHandle;
import com.briverex.alliance.facade.ConnectionStatus;
import com.briverex.alliance.module.base.builder.TaskAction;
import com.briverex.alliance.module.base.builder.TaskScheduler;
import com.briverex.alliance.module.base.feature.core.analytics.AnalyticsEvent;
import com.briverex.alliance.module.base.feature.core.analytics.EventSink;

import autopilot.base.log.Logger2;
import autopilot.base.log.TaskRunner;

/**
 * Per-topic handle that reads values, logs topic events and forwards change notifications to at
 * most one listener.
 */
public class TopicImpl extends TaskAction implements ComponentHandle {


    @Nullable
    private Listener listener;

    @NonNull
    private final Object lock = new Object();

    @NonNull
    private final EventSink eventSink;

    @NonNull
    private final TaskScheduler provider;

    TopicImpl(@NonNull String topicId, @NonNull TaskScheduler provider,
              @NonNull EventSink eventSink) {
        super(topicId);
        this.provider = provider;
        this.eventSink = eventSink;
    }

    @Override
    public void setMetric(@NonNull final String eventName, @Nullable final Double value) {

        TaskRunner.postDisk(new Runnable() {
            @Override
            public void run() {

                if (value != null) {
                    Logger2.debug("AP_App_Event", "Try to log topic event, topicId = '%s', eventName = '%s', value = '%s'", getTag(), eventName, value);
                } else {
                    Logger2.debug("AP_App_Event", "Try to log topic event, topicId = '%s', eventName = '%s'", getTag(), eventName);
                }
                // The topic id is read when the task runs, not when setMetric is called.
                eventSink.send(AnalyticsEvent.newPairBuilder(getTag(), eventName)
                        .withValue(value)
                        .build());
            }
        });
    }

    @Nullable
    @Override
    public <T> T getValue(@NonNull String name, Class<T> cls) {
        Object res;
        // Member sets and resources come back as facade wrappers; every other type comes straight
        // from the provider.
        if (cls.equals(ApMembers.class)) {
            com.briverex.alliance.core.def.ApMembers rawMembers = this.provider.fetchValue(getTag(),
                    name, com.briverex.alliance.core.def.ApMembers.class);
            if (rawMembers == null)
                return null;
            res = new MembersImpl(rawMembers);
        } else if (cls.equals(ApResource.class)) {
            com.briverex.alliance.module.base.ApResource rawRes = this.provider.fetchValue(getTag(),
                    name, com.briverex.alliance.module.base.ApResource.class);
            if (rawRes == null)
                return null;
            res = new ApResourceImpl(rawRes);
        } else {
            res = this.provider.fetchValue(getTag(), name, cls);
            if (res == null) {
                return null;
            }
        }
        return (T) res;
    }

    @Override
    public void addListener(@Nullable Listener listener) {

        // The lock keeps registration with the provider consistent with the stored listener.
        synchronized (this.lock) {
            final Listener existingListener = this.listener;
            // Setting the same listener again, including null when none is set, changes nothing.
            if (existingListener == listener) {
                return;
            }
            // Register with the provider when the first listener is set, unregister when it is cleared.
            if (existingListener == null) {
                this.provider.enqueue(this);
            } else if (listener == null) {
                this.provider.cancel(this);
            }
            this.listener = listener;
        }
    }

    @Override
    public void execute() {
        // The listener runs while the lock is held, so a callback that calls addListener on this
        // thread re-enters the same monitor.
        synchronized (this.lock) {
            Listener listener = this.listener;
            if (listener != null)
                listener.onChanged();
        }
    }

    @Nullable
    @Override
    public ConnectionStatus getStatus() {
        Toggleable status = this.provider.findDefinition(getTag());
        return status != null ? new StatusImpl(status) : null;
    }
}
