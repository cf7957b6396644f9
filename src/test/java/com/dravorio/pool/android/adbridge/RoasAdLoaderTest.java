package com.dravorio.pool.android.adbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.unity.MaxUnityPlugin;
import com.dravorio.pool.android.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoasAdLoaderTest {

    @Test
    public void loadsTheAdViewOfTheUnitOnTheUiThreadAndOnlyLogsWithoutPlugin() throws InterruptedException {
        RoasAdLoader.loadRoasAd("roas-unit");
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        MaxUnityPlugin.initialize(activity);
        MaxAdView adView = MaxUnityPlugin.createBanner("roas-unit");
        RoasAdLoader.loadRoasAd("other-unit");
        Thread loader = new Thread(() -> RoasAdLoader.loadRoasAd("roas-unit"));
        loader.start();
        loader.join();
        assertEquals(0, adView.loadCount);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adView.loadCount);
    }
}
