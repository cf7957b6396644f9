package com.briverex.alliance.core.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
 * A topic event goes through the provider, the topic's event meta and the upload to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicEventTest {

    @Test
    public void topicEventReachesTheServerWithItsTopicCaseAndValueAndOneOutsideTheEventMetaIsDropped() throws Exception {
        StandIn.serve();
        LocalServer.answer.add("frequent_events", JsonParser.parseString("[\"table_shown\"]"));
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Topic table = AutopilotSdk.getInstance().getTopicRequest("topic-8u0s6j2b2");
        // Reading the fetched case makes it the topic's current case.
        StandIn.until(() -> "blue_felt".equals(table.getString("table_skin", "-")));

        table.putDouble("table_cleared", 1.0);
        table.putDouble("table_shown", 3.0);
        StandIn.until(() -> Submits.event("table_shown") != null);

        JsonObject event = Submits.event("table_shown");
        assertEquals("frequent_events", event.get("reason").getAsString());
        assertEquals("topic", event.get("evt_type").getAsString());
        assertEquals(3.0, event.get("val").getAsDouble(), 0);
        assertEquals(JsonParser.parseString("{\"tp_type\":\"life_time\",\"tp_id\":\"topic-8u0s6j2b2\",\"ca_id\":\"remote-case-1\"}"),
                event.get("data"));
        assertNull(Submits.event("table_cleared"));
    }
}
