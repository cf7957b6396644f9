package com.briverex.alliance.core.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briverex.alliance.StandIn;
import com.briverex.alliance.Submits;
import com.dravorio.pool.android.UnityPlayerActivity;
import com.dravorio.pool.android.server.LocalServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import autopilot.AutopilotSdk;

/**
 * A new user's events wait in the new-user cache until the first fetch makes the user known, and
 * are then sent at once.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserEventTest {

    @Test
    public void eventsOfANewUserWaitAndAreSentOnceTheFirstFetchMadeTheUserKnown() throws Exception {
        StandIn.serve();
        AutopilotSdk.getInstance().getTopicRequest("topic-8u0s6j2b2").getString("table_skin", "-");
        AutopilotSdk.getInstance().getTopicRequest("topic-8u0s6j2b2").putDouble("table_shown", 1.0);
        AutopilotSdk.getInstance().getEventTracker().accept("game_start", 2.0);

        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        StandIn.until(() -> !LocalServer.submits.isEmpty());

        List<String> names = new ArrayList<>();
        for (JsonObject event : Submits.events()) {
            names.add(event.get("name").getAsString());
            assertEquals("initial_completed", event.get("reason").getAsString());
            // Logged before the server's clock was known.
            assertTrue(event.get("needToFix").getAsBoolean());
        }
        assertTrue(names.indexOf("table_shown") >= 0 && names.indexOf("table_shown") < names.indexOf("game_start"));
    }
}
