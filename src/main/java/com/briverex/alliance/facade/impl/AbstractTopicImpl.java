package com.briverex.alliance.facade.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.def.AccountService;
import com.briverex.alliance.core.def.service.topic.config.ConfigStore;
import com.briverex.alliance.core.def.service.topic.refresh.AccountListener;
import com.briverex.alliance.facade.ComponentHandle;
import com.briverex.alliance.facade.ConfigProvider;
import com.briverex.alliance.facade.MetricReporter;
import com.briverex.alliance.facade.SdkFacade;
import com.briverex.alliance.module.base.feature.topic.event.EventSink;
import com.briverex.alliance.module.base.feature.topic.value.TopicValueProvider;

import java.util.List;

import shared.lib.core.common.ServiceRegistry;
import shared.lib.core.common.event.LoginSource;
import shared.lib.core.common.metric.timer.TimerFactory;
import shared.lib.core.common.util.TaskRunner;

/**
 * Shared SDK facade logic; subclasses only supply the account service, and each call returns
 * nothing when that lookup yields null.
 */
public abstract class AbstractTopicImpl implements SdkFacade {

    @Nullable
    protected abstract AccountService findTopic();

    @Override
    public void setTags(@NonNull List<String> tags) {
        final AccountService source = findTopic();
        if (source == null)
            return;
        TopicValueProvider dimProvider = source.getService(TopicValueProvider.class);
        if (dimProvider != null) {
            // Tags are set synchronously, so the provider already holds them when the update event
            // fires later on TaskRunner.
            dimProvider.setTags(tags);
        }
        // The listener lookup and the TAGS_UPDATED event run off the calling thread.
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                AccountListener listener = source.getService(AccountListener.class);
                if (listener != null) {
                    listener.onEvent(LoginSource.TAGS_UPDATED);
                }

            }
        });
    }

    @Override
    public void flush() {

        final AccountService session = findTopic();
        if (session == null)
            return;

        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                AccountListener listener = session.getService(AccountListener.class);
                if (listener != null) {
                    listener.onEvent(LoginSource.FLUSH_REQUESTED);
                }
            }
        });
    }

    @Nullable
    @Override
    public ComponentHandle getComponent(@NonNull String topicId) {
        ServiceRegistry source = findTopic();
        if (source == null)
            return null;

        TopicValueProvider provider = source.getService(
                TopicValueProvider.class);
        EventSink pubSource = source.getService(EventSink.class);
        TopicImpl result;

        // A component needs both the value provider and the event sink; if either service is
        // missing, null is returned.
        if (provider != null && pubSource != null) {
            result = new TopicImpl(topicId, provider, pubSource);
        } else {
            result = null;
        }
        return result;
    }

    @Nullable
    @Override
    public MetricReporter getMetricReporter() {
        ServiceRegistry source = findTopic();
        if (source == null)
            return null;

        EventSink eventSink = source.getService(EventSink.class);
        TimerFactory timer = source.getService(TimerFactory.class);
        AppEventLoggerImpl result;
        // A reporter is built only when both the event sink and the timer factory are registered.
        if (eventSink != null && timer != null) {
            result = new AppEventLoggerImpl(eventSink, timer);
        } else {
            result = null;
        }
        return result;
    }

    @Nullable
    @Override
    public ConfigProvider getConfigProvider() {
        ServiceRegistry accountService = findTopic();
        if (accountService == null)
            return null;

        ConfigStore source = accountService.getService(
                ConfigStore.class);
        EditorProviderImpl result;
        // Each call wraps the store in a new provider; a missing ConfigStore yields null.
        if (source != null) {
            result = new EditorProviderImpl(source);
        } else {
            result = null;
        }
        return result;
    }
}
