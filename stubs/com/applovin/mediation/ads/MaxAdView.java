// Stand-in for com.applovin.mediation.ads.MaxAdView (AppLovin MAX SDK, not served by any
// registry): an ad view that counts its loads.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAdFormat;

public class MaxAdView {

    private final MaxAdFormat adFormat;
    public int loadCount;

    public MaxAdView(MaxAdFormat adFormat) {
        this.adFormat = adFormat;
    }

    public MaxAdFormat getAdFormat() {
        return adFormat;
    }

    public void loadAd() {
        loadCount++;
    }
}
