/*
 * Exposes session tracking as static calls that forward to the SessionManager instance for the app
 * context. The activity hooks pass each activity's application context, while the getters use
 * AppContextProvider's context and so need attachBaseContext to have run.
 */
package com.pelvinia.app.framework;

import android.app.Activity;

import com.pelvinia.app.framework.inner.SessionManager;

public class AppSessionTracker {


    public synchronized static void onActivityStart(Activity activity) {
    }

    public synchronized static void onActivityStop(Activity activity) {
    }

    /**
     * Synchronized on the class, so calls from different threads reach SessionManager one at a
     * time.
     */
    public synchronized static void trackActivity(Activity activity) {
        SessionManager.getInstance(activity.getApplicationContext()).onActivityStart(activity);
    }

    /**
     * needsTrack is passed on to SessionManager.onActivityStop together with the activity.
     */
    public synchronized static void setActivityTracking(Activity activity, boolean needsTrack) {
        SessionManager.getInstance(activity.getApplicationContext()).onActivityStop(activity, needsTrack);
    }

    /**
     * Get current session id.
     */
    public static int getCount() {
        return SessionManager.getInstance(AppContextProvider.getAppContext()).getSessionId();
    }

    /**
     * Get app start time of first session.
     */
    public static long getDuration() {
        return SessionManager.getInstance(AppContextProvider.getAppContext()).getFirstSessionStartTime();
    }

    /**
     * Get accumulate app usage time.
     */
    public static float getRate() {
        return SessionManager.getInstance(AppContextProvider.getAppContext()).getTotalUsageSeconds();
    }

    /**
     * Reports whether SessionManager detected an app version upgrade.
     */
    public static boolean isEnabled() {
        return SessionManager.getInstance(AppContextProvider.getAppContext()).isVersionUpgraded();
    }

    /**
     * Check whether the app is active.
     */
    public static boolean isActive() {
        return SessionManager.getInstance(AppContextProvider.getAppContext()).isSessionActive();
    }
}
