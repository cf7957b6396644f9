package com.briverex.alliance.facade.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.def.AccountService;
import com.briverex.alliance.core.def.module.provided.account.AccountListener;
import com.briverex.alliance.core.def.module.provided.prefs.PrefsHolder;
import com.briverex.alliance.facade.ComponentHandle;
import com.briverex.alliance.facade.ConfigProvider;
import com.briverex.alliance.facade.MetricReporter;
import com.briverex.alliance.facade.SdkFacade;
import com.briverex.alliance.module.base.builder.TaskScheduler;
import com.briverex.alliance.module.base.feature.core.analytics.EventSink;

import java.util.List;

import app.net.model.LoginSource;
import autopilot.base.log.TaskRunner;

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
        TaskScheduler dimProvider = source.getComponent(TaskScheduler.class);
        if (dimProvider != null) {
            // Tags are set synchronously, so the provider already holds them when the update event
            // fires later on TaskRunner.
            dimProvider.removeKeys(tags);
        }
        // The listener lookup and the TAGS_UPDATED event run off the calling thread.
        TaskRunner.postDisk(new Runnable() {
            @Override
            public void run() {
                AccountListener listener = source.getComponent(AccountListener.class);
                if (listener != null) {
                    listener.onLogin(LoginSource.EIGHTH);
                }

            }
        });
    }

    @Override
    public void flush() {

        final AccountService session = findTopic();
        if (session == null)
            return;

        TaskRunner.postDisk(new Runnable() {
            @Override
            public void run() {
                AccountListener listener = session.getComponent(AccountListener.class);
                if (listener != null) {
                    listener.onLogin(LoginSource.SIXTH);
                }
            }
        });
    }

    @Nullable
    @Override
    public ComponentHandle getComponent(@NonNull String topicId) {
        AccountService source = findTopic();
        if (source == null)
            return null;

        TaskScheduler provider = source.getComponent(
                TaskScheduler.class);
        EventSink pubSource = source.getComponent(EventSink.class);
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
        AccountService source = findTopic();
        if (source == null)
            return null;

        EventSink eventSink = source.getComponent(EventSink.class);
        AppEventLoggerImpl result;
        // A reporter is built only when the event sink is registered.
        if (eventSink != null) {
            result = new AppEventLoggerImpl(eventSink);
        } else {
            result = null;
        }
        return result;
    }

    @Nullable
    @Override
    public ConfigProvider getConfigProvider() {
        AccountService accountService = findTopic();
        if (accountService == null)
            return null;

        PrefsHolder source = accountService.getComponent(
                PrefsHolder.class);
        EditorProviderImpl result;
        // Each call wraps the store in a new provider; a missing PrefsHolder yields null.
        if (source != null) {
            result = new EditorProviderImpl(source);
        } else {
            result = null;
        }
        return result;
    }
}
