// Stand-in for the AppLovin MAX Unity plugin's MaxUnityAdManager (not served by any registry): it
// keeps the ad views made for ad unit ids and the activity they belong to.
package com.applovin.mediation.unity;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;

import java.util.HashMap;
import java.util.Map;

public class MaxUnityAdManager {

    private final Activity activity;
    private final Map<String, MaxAdView> adViews = new HashMap<>();

    MaxUnityAdManager(Activity activity) {
        this.activity = activity;
    }

    MaxAdView createAdView(String adUnitId, MaxAdFormat adFormat) {
        MaxAdView adView = new MaxAdView(adFormat);
        adViews.put(adUnitId, adView);
        return adView;
    }

    private MaxAdFormat getAdViewAdFormat(String adUnitId) {
        MaxAdView adView = adViews.get(adUnitId);
        return adView != null ? adView.getAdFormat() : MaxAdFormat.BANNER;
    }

    private Activity getCurrentActivity() {
        return activity;
    }

    private MaxAdView retrieveAdView(String adUnitId, MaxAdFormat adFormat) {
        return adViews.get(adUnitId);
    }
}
