// Stand-in for the AppLovin MAX Unity plugin's MaxUnityPlugin (not served by any registry): it
// holds the ad manager in the private static field sAdManager, made by initialize.
package com.applovin.mediation.unity;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;

public class MaxUnityPlugin {

    private static MaxUnityAdManager sAdManager;

    public static void initialize(Activity activity) {
        sAdManager = new MaxUnityAdManager(activity);
    }

    public static MaxAdView createBanner(String adUnitId) {
        return sAdManager.createAdView(adUnitId, MaxAdFormat.BANNER);
    }
}
