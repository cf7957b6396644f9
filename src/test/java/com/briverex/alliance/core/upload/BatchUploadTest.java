package com.briverex.alliance.core.upload;

import static org.junit.Assert.assertEquals;

import com.briverex.alliance.StandIn;
import com.dravorio.pool.android.UnityPlayerActivity;
import com.dravorio.pool.android.server.LocalServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import autopilot.AutopilotSdk;
import autopilot.DoubleSink;

/**
 * Once 20 events wait for the upload, they go to the server in one batch.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchUploadTest {

    @Test
    public void twentyWaitingEventsAreSentInOneBatch() throws Exception {
        StandIn.serve();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // The first fetch makes the user known and sends the events of the start.
        StandIn.until(() -> LocalServer.submits.size() == 1);

        DoubleSink tracker = AutopilotSdk.getInstance().getEventTracker();
        for (int i = 0; i < 30; i++) {
            tracker.accept("level_start", (double) i);
        }
        StandIn.until(() -> LocalServer.submits.size() == 2);

        JsonObject batch = LocalServer.submits.get(1);
        assertEquals("storage_20", batch.getAsJsonObject("req_meta").get("request_reason").getAsString());
        assertEquals(20, batch.getAsJsonArray("events").size());
        assertEquals(20, batch.getAsJsonObject("req_meta").get("request_event_count").getAsInt());
    }
}
