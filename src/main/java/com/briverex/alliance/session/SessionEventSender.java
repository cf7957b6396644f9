/*
 * Forwards session lifecycle events to the Autopilot provider through ProviderCaller, with one
 * call method per SessionTracker event. It keeps its own start time so that enterBackground can
 * send the time elapsed since startSession, while endSession sends the duration its caller passes
 * in.
 */
package com.briverex.alliance.session;

import android.content.Context;
import android.os.Bundle;

import com.briverex.alliance.core.AutopilotProvider;

import app.config.json.ProviderCaller;

/**
 * Autopilot session event sender, to send app session start/end event to the autopilot provider
 *
 */
public final class SessionEventSender implements SessionTracker {

    private Context appContext;

    private long sessionStartMs = 0;

    public SessionEventSender(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public void startSession() {
        // Stored so that enterBackground can send the time since this call under
        // EXTRA_KEY_SESSION_DURATION_IN_MILLIS.
        sessionStartMs = System.currentTimeMillis();
        Bundle extras = new Bundle();
        ProviderCaller.call(appContext, AutopilotProvider.getAuthorityUri(appContext), "CALL_SESSION_START", null, extras);
    }

    @Override
    public void endSession(long duration) {
        sessionStartMs = 0;
        Bundle extras = new Bundle();
        // Resets the start time, then sends the caller's duration unchanged under the same extra
        // key that enterBackground uses.
        extras.putLong("EXTRA_KEY_SESSION_DURATION_IN_MILLIS", duration);
        ProviderCaller.call(appContext, AutopilotProvider.getAuthorityUri(appContext), "CALL_SESSION_END", null, extras);
    }

    @Override
    public void enterForeground() {
        Bundle extras = new Bundle();
        ProviderCaller.call(appContext, AutopilotProvider.getAuthorityUri(appContext), "CALL_SESSION_ENTER_FOREGROUND", null, extras);
    }

    @Override
    public void enterBackground() {
        long duration = System.currentTimeMillis() - sessionStartMs;
        Bundle extras = new Bundle();
        extras.putLong("EXTRA_KEY_SESSION_DURATION_IN_MILLIS", duration);
        ProviderCaller.call(appContext, AutopilotProvider.getAuthorityUri(appContext), "CALL_SESSION_ENTER_BACKGROUND", null, extras);
    }

}
