package com.briverex.alliance.core.upload;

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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import autopilot.AutopilotSdk;
import autopilot.DoubleSink;

/**
 * A batch the server refuses stays stored and goes out with the next upload, split into batches
 * of at most 20, and no event is sent twice.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadRulesTest {

    @Test
    public void refusedEventsAreSentWithTheNextUploadInBatchesOfTwentyAndOnlyOnce() throws Exception {
        StandIn.serve();
        LocalServer.answer.add("frequent_events", JsonParser.parseString("[\"game_start\"]"));
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        StandIn.until(() -> LocalServer.submits.size() == 1);

        LocalServer.configStatus = 500;
        DoubleSink tracker = AutopilotSdk.getInstance().getEventTracker();
        for (int i = 0; i < 20; i++) {
            tracker.accept("level_start", (double) i);
        }
        StandIn.until(() -> LocalServer.failed.size() == 1);
        // The answer is handled on the main looper, after which the batch is given back.
        long handled = System.currentTimeMillis() + 300;
        StandIn.until(() -> System.currentTimeMillis() > handled);
        assertEquals(1, LocalServer.submits.size());

        LocalServer.configStatus = 200;
        tracker.accept("game_start", 1.0);
        StandIn.until(() -> Submits.event("game_start") != null && LocalServer.submits.size() == 3);
        assertEquals(20, LocalServer.submits.get(1).getAsJsonArray("events").size());
        List<Double> values = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (JsonObject event : Submits.events()) {
            assertEquals(true, ids.add(event.get("id").getAsString()));
            if (event.get("name").getAsString().equals("level_start")) {
                values.add(event.get("val").getAsDouble());
            }
        }
        assertEquals(20, values.size());
    }
}
