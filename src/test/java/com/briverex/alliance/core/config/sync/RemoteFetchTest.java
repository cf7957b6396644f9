package com.briverex.alliance.core.config.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.briverex.alliance.StandIn;
import com.dravorio.pool.android.UnityPlayerActivity;
import com.dravorio.pool.android.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import autopilot.AutopilotSdk;
import autopilot.Topic;

/**
 * The fetch on session start: the SDK posts a signed request to the stand-in and the topic answers
 * the remote case instead of its bundled default.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteFetchTest {

    @Test
    public void sessionStartFetchesAndTopicAnswersTheRemoteCase() throws Exception {
        StandIn.serve();
        Topic table = AutopilotSdk.getInstance().getTopicRequest("topic-8u0s6j2b2");
        assertEquals("green_felt", table.getString("table_skin", "none"));
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        StandIn.until(() -> table.getStatus().isActive());
        assertEquals(1, LocalServer.fetches.size());
        assertEquals("blue_felt", table.getString("table_skin", "none"));
        assertEquals(2.5, table.getDouble("cue_power", 0), 0);
        assertFalse(table.getBoolean("aim_line", true));
        assertEquals("Remote", table.getSection("layout").getString("title", "none"));
    }
}
