// Stand-in for com.flurry.android.FlurryAgentListener (Flurry SDK, an AAR).
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
