package com.pelvinia.analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravorio.pool.android.UnityPlayerActivity;
import com.flurry.android.FlurryAgent;
import com.pelvinia.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FlurryEventStoreTest {

    @Test
    public void eventFailingInBackgroundIsKeptAndSentAtNextSession() throws Exception {
        String late = "Late {UserSegment=NormalUser, 3rdChannel=GP}";
        ActivityController<UnityPlayerActivity> game = AppRun.launch();
        game.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        String key = FlurryAgent.apiKey;
        // Flurry refuses events while the app is in the background
        FlurryAgent.apiKey = null;
        Analytics.logEvent("Late");
        AppRun.idle(500);
        assertFalse(FlurryAgent.events.contains(late));

        FlurryAgent.apiKey = key;
        game.restart().resume();
        AppRun.until(() -> FlurryAgent.events.contains(late));
        assertTrue(FlurryAgent.events.contains(late));
    }
}
