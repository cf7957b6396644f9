// Stand-in for com.flurry.android.FlurryAgent (Flurry SDK, an AAR no registry serves as a jar): it
// keeps the events it is given once built with a key, and counts the sessions started.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

    /** The key given to build, or null while the agent is not built. */
    public static String apiKey;
    /** Every recorded event as "name" or "name {params}". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public static int sessions;
    private static FlurryAgentListener listener;

    public static FlurryEventRecordStatus logEvent(String eventId, Map<String, String> parameters) {
        if (apiKey == null) {
            return FlurryEventRecordStatus.kFlurryEventFailed;
        }
        events.add(parameters == null ? eventId : eventId + " " + parameters);
        return FlurryEventRecordStatus.kFlurryEventRecorded;
    }

    public static void onStartSession(Context context) {
        sessions++;
        if (listener != null) {
            listener.onSessionStarted();
        }
    }

    public static void onEndSession(Context context) {
    }

    public static class Builder {
        private FlurryAgentListener listener;

        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public Builder withLogLevel(int level) {
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        public void build(Context context, String apiKey) {
            FlurryAgent.listener = listener;
            FlurryAgent.apiKey = apiKey;
        }
    }
}
