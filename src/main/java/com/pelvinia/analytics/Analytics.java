/*
 * Static entry points that forward events and session control to the single AnalyticsManager
 * instance. Starting a session is gated on accepted consent here, while stopping and restarting
 * forward without that check. The event methods rely on the manager's own consent check.
 */
package com.pelvinia.analytics;

import com.pelvinia.app.framework.AppContextProvider;
import com.pelvinia.app.framework.PermissionManager;

import java.util.HashMap;
import java.util.Map;

public class Analytics {


    public static void logEvent(String eventId) {
        // Plain events are sent with an empty, non-null parameter map.
        AnalyticsManager.getInstance().track(eventId, new HashMap<String, String>());
    }

    public static void logEventWithParams(String eventId, Map<String, String> params) {
        AnalyticsManager.getInstance().track(eventId, params);
    }

    public static void logEventPairs(String eventId,String ...pairs) {
        AnalyticsManager.getInstance().trackPairs(eventId,pairs);
    }

    public static void startTracking() {
        if(PermissionManager.getConsentState()!= PermissionManager.PermissionStatus.ACCEPTED){
            return;
        }
        AnalyticsManager.getInstance().start(AppContextProvider.getAppContext());
    }

    public static void stopTracking() {
        AnalyticsManager.getInstance().stop();
    }

    public static void restartTracking() {
        AnalyticsManager.getInstance().restart(AppContextProvider.getAppContext());
    }
}
