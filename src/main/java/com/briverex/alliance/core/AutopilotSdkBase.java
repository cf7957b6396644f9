/*
 * Base class for the SDK entry point: subclasses supply the context, the account id and the
 * listener registry. Each public getter first checks that the context is set, throwing
 * AssertionError if it is not, and then creates a new tracker or topic object bound to that
 * context and account id.
 */
package com.briverex.alliance.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.DoubleSink;
import autopilot.EditorProvider;
import autopilot.Topic;

/**
 * AutopilotSdkBase.
 */
public abstract class AutopilotSdkBase {

    protected abstract Context getContext();

    @Nullable
    protected String getAccountId() {
        return null;
    }

    @NonNull
    protected abstract ConfigListenerRegistry getSdkOptions();

    protected void assertInitialized() {
        if (getContext() == null) {
            throw new AssertionError("Please call AutopilotSDK.getInstance().initialize(initOption) before use this method.");
        }
    }

    /**
     * @return EventLogger
     */
    @NonNull
    public DoubleSink getEventTracker() {
        assertInitialized();
        return new EventLogger(getContext(), getAccountId());
    }

    /**
     * EditorProvider.
     *
     * @return EditorProvider.
     */
    @NonNull
    public EditorProvider getStatusTracker() {
        assertInitialized();
        return new AudienceBuilderFactory(getContext(), getAccountId());
    }

    /**
     * @param id Topic's name.
     * @return Topic
     */
    @NonNull
    public Topic getTopicRequest(@NonNull String id) {
        assertInitialized();
        return new TopicImpl(getContext(), id, getAccountId(), getSdkOptions());
    }
}
