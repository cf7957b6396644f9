/*
 * Watches activity lifecycles and reports each start and stop of a non-excluded activity to
 * SessionProvider through a ContentProvider call. Each report carries a name built from the class
 * name and the identity hash, so two live instances of one Activity class are counted separately
 * by the controller. Activities whose class name is on the exclusion list are logged and skipped,
 * and the other lifecycle callbacks do nothing.
 */
package com.briverex.alliance.session;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import autopilot.base.log.Logger2;
import app.config.json.ProviderCaller;

import java.util.HashSet;
import java.util.List;

/**
 * Activity 生命周期监听，将启动/停止通知给 SessionProvider
 *
 */
public final class SessionLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    
    /**
     * Holds exact, fully qualified class names; matching uses getClass().getName(), so subclasses
     * of an excluded class are not excluded.
     */
    private HashSet<String> excludedActivityNames;

    public SessionLifecycleCallbacks(List<String> activityNames) {
        excludedActivityNames = new HashSet<String>(activityNames);
    }

    /**
     * Produces a name of the form ClassName@hexhash, where the hex part comes from
     * System.identityHashCode.
     */
    private static String describeActivity(Activity activity) {
        return activity.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(activity));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String name = activity.getClass().getName();
        String describedActivityName = describeActivity(activity);

        Logger2.debug("AP_AutopilotActivityLifecycleCallbacks", "onActivityStart()  activity name = " + name);
        if (excludedActivityNames.contains(activity.getClass().getName())) {
            Logger2.debug("AP_AutopilotActivityLifecycleCallbacks", "onActivityStarted() mActivityClassNames contain this activity name = " + describedActivityName);
            return;
        }

        Bundle extras = new Bundle();
        extras.putString("EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME", describedActivityName);
        // Uses the activity as the Context for both the call and the URI lookup; getContentUri
        // caches the URI after the first non-null context.
        ProviderCaller.call(activity, SessionProvider.getContentUri(activity), "CALL_SESSION_ON_ACTIVITY_START", null, extras);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String name = activity.getClass().getName();
        String describedActivityName = describeActivity(activity);

        Logger2.debug("AP_AutopilotActivityLifecycleCallbacks", "onActivityStopped()  activity name = " + name);
        if (excludedActivityNames.contains(activity.getClass().getName())) {
            Logger2.debug("AP_AutopilotActivityLifecycleCallbacks", "onActivityStopped() mActivityClassNames contain this activity name = " + describedActivityName);
            return;
        }

        Bundle extras = new Bundle();
        extras.putString("EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME", describedActivityName);
        // Must send the same describeActivity string as onActivityStarted, because the controller
        // removes the name from its set by equality.
        ProviderCaller.call(activity, SessionProvider.getContentUri(activity), "CALL_SESSION_ON_ACTIVITY_STOP", null, extras);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

}
