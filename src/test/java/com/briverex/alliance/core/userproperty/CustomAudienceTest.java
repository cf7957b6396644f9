package com.briverex.alliance.core.userproperty;

import static org.junit.Assert.assertEquals;

import com.briverex.alliance.StandIn;
import com.dravorio.pool.android.UnityPlayerActivity;
import com.dravorio.pool.android.server.LocalServer;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import autopilot.AutopilotSdk;

/**
 * Custom audience values are checked against the bundled config's custom_audience_properties,
 * kept, and sent in the audience of the next fetch.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomAudienceTest {

    @Test
    public void allowedAudienceValuesAreKeptAndSentWithTheNextFetch() throws Exception {
        StandIn.serve();
        // Not a property, and a number property set as a level: both are refused.
        AutopilotSdk.getInstance().getStatusTracker().edit().putDouble("player_level", 7).putInt("tier", 2)
                .putString("nickname", "ace").putInt("player_level", 3).apply();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        StandIn.until(() -> LocalServer.fetches.size() == 1);
        assertEquals(JsonParser.parseString("{\"player_level\":7.0,\"tier\":2}"),
                LocalServer.fetches.get(0).get("custom_audience"));

        // A change fetches again, with the kept values.
        AutopilotSdk.getInstance().getStatusTracker().edit().putDouble("player_level", 8).apply();
        StandIn.until(() -> LocalServer.fetches.size() == 2);
        assertEquals(JsonParser.parseString("{\"player_level\":8.0,\"tier\":2}"),
                LocalServer.fetches.get(1).get("custom_audience"));
    }
}
