package com.briverex.alliance.core.event;

import static org.junit.Assert.assertEquals;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import autopilot.AutopilotSdk;
import autopilot.DoubleSink;

/**
 * Which events are dropped: unknown topics and app events, topics not read yet, and events the
 * server's sample config leaves out that have no case besides a rule case.
 */
@RunWith(RobolectricTestRunner.class)
public class EventRulesTest {

    @Test
    public void unknownUnreadAndUnsampledEventsWithoutACaseAreDropped() throws Exception {
        StandIn.serve();
        JsonObject answer = LocalServer.answer;
        answer.add("frequent_events", JsonParser.parseString("[\"level_start\"]"));
        answer.add("sample", JsonParser.parseString("{\"event\":{\"app_event\":{\"level_start\":false,\"game_start\":false},"
                + "\"topic_event\":{\"topic-8aj8eeltj\":{\"match_end\":false}}},\"default\":true}"));
        answer.getAsJsonObject("topics").getAsJsonObject("topic-8aj8eeltj").addProperty("case_id", "rule-8aj8");
        DoubleSink tracker = AutopilotSdk.getInstance().getEventTracker();
        // Kept in the new-user cache while the sample config is unknown; without a case (no topic
        // was read) it is dropped when the cache moves on.
        tracker.accept("game_start", 1.0);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        StandIn.until(() -> LocalServer.submits.size() == 1);

        AutopilotSdk.getInstance().getTopicRequest("topic-8u0s6j2b2").getString("table_skin", "-");
        AutopilotSdk.getInstance().getTopicRequest("topic-8aj8eeltj").getString("difficulty", "-");
        AutopilotSdk.getInstance().getTopicRequest("topic-8aj8eeltj").putDouble("match_end", 2.0);
        AutopilotSdk.getInstance().getTopicRequest("topic-8t3y4gm2s").putDouble("shop_opened", 3.0);
        AutopilotSdk.getInstance().getTopicRequest("topic-unknown").putDouble("table_shown", 4.0);
        tracker.accept("no_such_event", 6.0);
        tracker.accept("level_start", 7.0);
        StandIn.until(() -> Submits.event("level_start") != null);

        List<String> names = new ArrayList<>();
        for (JsonObject event : Submits.events()) {
            names.add(event.get("name").getAsString());
        }
        for (String dropped : Arrays.asList("game_start", "match_end", "shop_opened", "table_shown", "no_such_event")) {
            assertEquals(dropped, -1, names.indexOf(dropped));
        }
        assertEquals(JsonParser.parseString("[\"remote-case-1\"]"), Submits.event("level_start").getAsJsonObject("data").get("cases"));
    }
}
