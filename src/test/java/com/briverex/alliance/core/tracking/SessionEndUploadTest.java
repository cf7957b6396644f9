package com.briverex.alliance.core.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.briverex.alliance.StandIn;
import com.briverex.alliance.Submits;
import com.dravorio.pool.android.UnityPlayerActivity;
import com.dravorio.pool.android.server.LocalServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Going to the background and the end of the session send the waiting events; the session end
 * adds the session's duration event.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionEndUploadTest {

    @Test
    public void backgroundAndSessionEndSendTheEventsWithTheSessionDuration() throws Exception {
        StandIn.serve();
        ActivityController<UnityPlayerActivity> screen = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        StandIn.until(() -> LocalServer.submits.size() == 1);

        screen.pause().stop();
        StandIn.until(() -> LocalServer.submits.size() == 2);
        // The events logged after the first fetch (its own, the daily and the session's) go out.
        assertEquals("enter_bg", Submits.event("active").get("reason").getAsString());

        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        StandIn.until(() -> Submits.event("main_app_close") != null);
        JsonObject close = Submits.event("main_app_close");
        assertEquals("session_end", close.get("reason").getAsString());
        assertEquals(Submits.event("active").get("sid"), close.get("sid"));
        assertTrue(close.get("val").getAsDouble() > 1);
    }
}
