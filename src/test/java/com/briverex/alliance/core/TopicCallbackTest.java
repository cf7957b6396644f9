package com.briverex.alliance.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.briverex.alliance.StandIn;
import com.dravorio.pool.android.UnityPlayerActivity;
import com.dravorio.pool.android.server.LocalServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.config.json.ProviderCaller;

/**
 * The topic-changed callback: H5Application's callbacks on its not-ready topics run once, after
 * the fetch that brings them, and tell the game through SdkManager.onTopicReady.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicCallbackTest {

    @Test
    public void fetchedTopicsRunTheirCallbackOnceAndReachTheGame() throws Exception {
        StandIn.serve();
        assertTrue(ready().isEmpty());
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        StandIn.until(() -> ready().size() == 3);
        assertEquals(List.of("topic-8aj8eeltj", "topic-8t3y4gm2s", "topic-8u0s6j2b2"), ready().stream().sorted().toList());

        // The next fetch brings the same topics again; no callback runs a second time.
        Application app = RuntimeEnvironment.getApplication();
        Bundle topics = new Bundle();
        topics.putStringArrayList("EXTRA_KEY_TOPIC_IDS", new ArrayList<>(List.of("topic-8u0s6j2b2")));
        ProviderCaller.call(app, AutopilotProvider.getAuthorityUri(app), "CALL_REFRESH_CONFIG", null, topics);
        StandIn.until(() -> LocalServer.fetches.size() == 2);
        StandIn.settle();
        assertEquals(3, ready().size());
    }

    private static List<String> ready() {
        List<String> topics = new ArrayList<>();
        for (String[] message : UnityPlayer.sentMessages) {
            if (message[1].equals("OnTopicReady")) {
                topics.add(message[2]);
            }
        }
        return topics;
    }
}
