package com.briverex.alliance.facade;

import androidx.annotation.Nullable;

import com.briverex.alliance.module.base.callback.SessionRecord;

/**
 * Hands the session calls that reach the provider to the SDK's session record; calls made before
 * ApSdk.init has attached the record are dropped.
 */
public abstract class EventDispatcher {
    @Nullable
    private volatile SessionRecord record;

    void attach(@Nullable SessionRecord record) {
        this.record = record;
    }

    public void refreshDeviceId() {
        SessionRecord r = record;
        if (r != null) {
            r.onSessionStart();
        }
    }

    public void setSessionDuration(long millis) {
        SessionRecord r = record;
        if (r != null) {
            r.onSessionEnd(millis);
        }
    }

    public void stopSession() {
        SessionRecord r = record;
        if (r != null) {
            r.onSessionForeground();
        }
    }

    public void startSession(long millis) {
        SessionRecord r = record;
        if (r != null) {
            r.onSessionBackground(millis);
        }
    }
}
