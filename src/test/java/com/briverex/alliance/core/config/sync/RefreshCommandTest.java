package com.briverex.alliance.core.config.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.briverex.alliance.StandIn;
import com.briverex.alliance.core.AutopilotProvider;
import com.dravorio.pool.android.UnityPlayerActivity;
import com.dravorio.pool.android.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.config.json.ProviderCaller;
import autopilot.AutopilotSdk;
import autopilot.Topic;

/**
 * The refresh commands fetch again: a full refresh, the framework's request, a refresh of named
 * topics, and the scheduled refresh once its interval (the bundled config's timer, 3600 s) passes.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshCommandTest {

    @Test
    public void refreshCommandsAndTheScheduledRefreshFetchAgain() throws Exception {
        StandIn.serve();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        StandIn.until(() -> LocalServer.fetches.size() == 1);
        call("CALL_REFRESH_CONFIG", new Bundle());
        StandIn.until(() -> LocalServer.fetches.size() == 2);
        Thread.sleep(1000);
        call("CALL_REQUEST_REMOTE_CONFIG_FRAMEWORK", null);
        StandIn.until(() -> LocalServer.fetches.size() == 3);
        StandIn.settle();
        // Named topics are fetched at once, without waiting for the full-refresh interval, and
        // take the server's new value.
        LocalServer.answer.getAsJsonObject("topics").getAsJsonObject("topic-8t3y4gm2s").getAsJsonObject("variations")
                .getAsJsonObject("offer_name").getAsJsonArray("values").get(0).getAsJsonObject().addProperty("value", "gold_pack");
        Bundle named = new Bundle();
        named.putStringArrayList("EXTRA_KEY_TOPIC_IDS", new ArrayList<>(List.of("topic-8t3y4gm2s")));
        call("CALL_REFRESH_CONFIG", named);
        Topic shop = AutopilotSdk.getInstance().getTopicRequest("topic-8t3y4gm2s");
        StandIn.until(() -> "gold_pack".equals(shop.getString("offer_name", "none")));

        call("CALL_ENABLE_SCHEDULE_REFRESH_CONFIG", null);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3599));
        Thread.sleep(300);
        assertEquals(4, LocalServer.fetches.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.until(() -> LocalServer.fetches.size() == 5);
    }

    private static void call(String method, Bundle extras) {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = AutopilotProvider.getAuthorityUri(app);
        ProviderCaller.call(app, uri, method, null, extras);
    }
}
