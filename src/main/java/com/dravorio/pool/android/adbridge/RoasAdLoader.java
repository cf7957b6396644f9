/*
 * Starts a manual load of an ad view that the MAX Unity plugin already manages, for one ad unit
 * id, by using reflection to reach the plugin's static ad manager and its private helpers.
 * loadRoasAd resolves the ad format and the current activity on the calling thread. It then passes
 * a runnable to the plugin's UI-thread helper, which fetches the existing view and calls loadAd on
 * it. Any reflection or invocation failure is printed and swallowed, so nothing loads and the
 * caller gets no signal.
 */
package com.dravorio.pool.android.adbridge;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.unity.MaxUnityAdManager;
import com.applovin.mediation.unity.MaxUnityPlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class RoasAdLoader extends MaxUnityPlugin {

    // Reaches into the Unity plugin's private ad manager to start a manual load of an ad view on the UI thread.
    public static void loadRoasAd(String adUnitId)
    {
        try {
            // Field.get ignores its receiver for a static field, so passing the Class object
            // works; if the plugin has not set sAdManager yet, adManager is null and the getClass
            // call below throws into the outer catch.
            Class<?> MaxUnityPlugin = Class.forName("com.applovin.mediation.unity.MaxUnityPlugin");
            Field sAdManager = MaxUnityPlugin.getDeclaredField("sAdManager");
            sAdManager.setAccessible(true);
            MaxUnityAdManager adManager = (MaxUnityAdManager) sAdManager.get(MaxUnityPlugin);

            Class<?> maxUnityPlugin = adManager.getClass();
            // getDeclaredMethod only finds methods declared on the manager's exact runtime class,
            // not on a superclass.
            Method getAdViewAdFormat = maxUnityPlugin.getDeclaredMethod("getAdViewAdFormat", String.class);
            getAdViewAdFormat.setAccessible(true);
            MaxAdFormat adFormat = (MaxAdFormat) getAdViewAdFormat.invoke(adManager, adUnitId);

            Method getCurrentActivity = maxUnityPlugin.getDeclaredMethod("getCurrentActivity");
            getCurrentActivity.setAccessible(true);
            final Activity currentActivity = (Activity) getCurrentActivity.invoke(adManager);

            // retrieveAdView is resolved here but invoked later on the UI thread, so a missing
            // method fails before anything is scheduled.
            Method retrieveAdView = maxUnityPlugin.getDeclaredMethod("retrieveAdView", String.class, MaxAdFormat.class);
            retrieveAdView.setAccessible(true);

            Runnable adViewLoadRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    MaxAdView adView = null;
                    try {
                        // A failed invocation leaves adView null and falls into the does-not-exist
                        // branch instead of throwing out of the runnable.
                        adView = (MaxAdView) retrieveAdView.invoke(adManager, adUnitId, adFormat);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if ( adView == null )
                    {
                        String errorMessage = adFormat.getLabel() + " does not exist for ad unit identifier \"" + adUnitId + "\"";
                    }
                    else
                    {
                        adView.loadAd();
                        String message = "Starting roas " + adFormat.getLabel() + " manual load for ad unit identifier \"" + adUnitId + "\"";
                    }
                }
            };

            Class<?> Utils = Class.forName("com.applovin.mediation.unity.Utils");
            Method runSafelyOnUiThread = Utils.getDeclaredMethod("runSafelyOnUiThread", Activity.class, Runnable.class);
            runSafelyOnUiThread.setAccessible(true);

            // The helper is static, so the receiver is null; the runnable runs later, so
            // exceptions thrown inside it never reach the outer catch.
            runSafelyOnUiThread.invoke(null, currentActivity, adViewLoadRunnable);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
