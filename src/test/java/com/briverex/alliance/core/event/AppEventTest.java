package com.briverex.alliance.core.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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

import autopilot.AutopilotSdk;
import autopilot.Topic;

/**
 * An app event of the event tracker goes to the server joined to the current cases of its topics.
 */
@RunWith(RobolectricTestRunner.class)
public class AppEventTest {

    @Test
    public void appEventReachesTheServerJoinedToTheCurrentCasesOfItsTopics() throws Exception {
        StandIn.serve();
        LocalServer.answer.add("frequent_events", JsonParser.parseString("[\"level_start\"]"));
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Topic table = AutopilotSdk.getInstance().getTopicRequest("topic-8u0s6j2b2");
        StandIn.until(() -> "blue_felt".equals(table.getString("table_skin", "-")));

        AutopilotSdk.getInstance().getEventTracker().accept("level_start", 2.0);
        StandIn.until(() -> Submits.event("level_start") != null);

        JsonObject event = Submits.event("level_start");
        assertEquals("app", event.get("evt_type").getAsString());
        assertEquals(2.0, event.get("val").getAsDouble(), 0);
        assertFalse(event.get("sid").getAsString().isEmpty());
        assertEquals(JsonParser.parseString("{\"cases\":[\"remote-case-1\"],\"tp_types\":[\"life_time\"]}"), event.get("data"));
    }
}
