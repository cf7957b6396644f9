package com.briverex.alliance.core.config.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.briverex.alliance.StandIn;
import com.briverex.alliance.core.AutopilotProvider;
import com.dravorio.pool.android.UnityPlayerActivity;
import com.dravorio.pool.android.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.json.ProviderCaller;
import autopilot.AutopilotSdk;
import autopilot.RequestFactory;
import autopilot.Topic;

/**
 * The rules the fetch rests on: no fetch without GDPR consent; a server error or a request the
 * server refuses for its signature leaves the fetched values as they were; full refreshes are
 * spaced by the bundled "cus_audience" interval (1 s).
 */
@RunWith(RobolectricTestRunner.class)
public class FetchFaultTest {

    @Test
    public void fetchWaitsForConsentAndFailedOrRefusedFetchesKeepTheValues() throws Exception {
        StandIn.serve();
        RequestFactory consent = AutopilotSdk.getInstance().createRequestFactory();
        consent.newBuilder().setEnabled(false).apply();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        StandIn.settle();
        assertTrue(LocalServer.fetches.isEmpty());
        // Until a fetch, the topic answers its bundled default and is inactive.
        Topic table = AutopilotSdk.getInstance().getTopicRequest("topic-8u0s6j2b2");
        assertFalse(table.getStatus().isActive());
        assertEquals("green_felt", table.getString("table_skin", "none"));

        // Consent fetches at once (and the start's events are then uploaded).
        consent.newBuilder().setEnabled(true).apply();
        StandIn.until(() -> table.getStatus().isActive());
        StandIn.settle();

        // The server error keeps the values; a second full refresh within 1 s does not fetch.
        LocalServer.configStatus = 500;
        refresh();
        StandIn.until(() -> LocalServer.failed.size() == 1);
        refresh();
        StandIn.settle();
        assertEquals(1, LocalServer.failed.size());
        assertTrue(table.getStatus().isActive());
        assertEquals("blue_felt", table.getString("table_skin", "none"));

        LocalServer.configStatus = 200;
        LocalServer.signingKey = "not-the-key-the-sdk-signs-with-!";
        Thread.sleep(1000);
        refresh();
        StandIn.until(() -> LocalServer.refused.size() == 1);
        StandIn.settle();
        assertEquals("blue_felt", table.getString("table_skin", "none"));
    }

    private static void refresh() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderCaller.call(app, AutopilotProvider.getAuthorityUri(app), "CALL_REFRESH_CONFIG", null, new Bundle());
    }
}
