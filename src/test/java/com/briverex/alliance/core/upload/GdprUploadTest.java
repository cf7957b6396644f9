package com.briverex.alliance.core.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;

import com.briverex.alliance.StandIn;
import com.briverex.alliance.Submits;
import com.dravorio.pool.android.UnityPlayerActivity;
import com.dravorio.pool.android.server.LocalServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import autopilot.AutopilotSdk;
import autopilot.DoubleSink;

/**
 * Without GDPR consent the SDK sends no events, whatever triggers an upload, and drops the
 * waiting ones.
 */
@RunWith(RobolectricTestRunner.class)
public class GdprUploadTest {

    @Test
    public void afterConsentIsWithdrawnNoEventIsSentAndTheWaitingOnesAreDropped() throws Exception {
        StandIn.serve();
        LocalServer.answer.add("frequent_events", JsonParser.parseString("[\"game_start\"]"));
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        StandIn.until(() -> LocalServer.submits.size() == 1);

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_AUTO_PILOT", 0);
        AutopilotSdk.getInstance().createRequestFactory().newBuilder().setEnabled(false).apply();
        StandIn.until(() -> prefs.getInt("KEY_GDPR_CONSENT_STATUS", 0) == 2);
        DoubleSink tracker = AutopilotSdk.getInstance().getEventTracker();
        for (int i = 0; i < 25; i++) {
            tracker.accept("level_start", (double) i);
        }
        tracker.accept("game_start", null);
        long later = System.currentTimeMillis() + 1000;
        StandIn.until(() -> System.currentTimeMillis() > later);
        assertEquals(1, LocalServer.submits.size());

        // Given again, only what comes after is sent: the events waiting at the withdrawal are gone.
        AutopilotSdk.getInstance().createRequestFactory().newBuilder().setEnabled(true).apply();
        StandIn.until(() -> prefs.getInt("KEY_GDPR_CONSENT_STATUS", 0) == 1);
        tracker.accept("game_start", 1.0);
        StandIn.until(() -> Submits.event("game_start") != null);
        for (JsonObject event : Submits.events()) {
            assertFalse(Arrays.asList("level_start", "active", "main_app_open").contains(event.get("name").getAsString()));
        }
    }
}
