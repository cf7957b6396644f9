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
 * server refuses for its signature leaves the values as they were; full refreshes are spaced by
 * the bundled "cus_audience" interval (1 s).
 */
@RunWith(RobolectricTestRunner.class)
public class FetchFaultTest {

    @Test
    public void fetchWaitsForConsentAndFailedOrRefusedFetchesKeepTheValues() throws Exception {
        StandIn.serve();
        RequestFactory consent = AutopilotSdk.getInstance().createRequestFactory();
        consent.newBuilder().setEnabled(false).apply();
        LocalServer.configStatus = 500;
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Thread.sleep(1000);
        assertTrue(LocalServer.failed.isEmpty());

        // Consent fetches at once; the server error keeps the bundled default.
        consent.newBuilder().setEnabled(true).apply();
        StandIn.until(() -> LocalServer.failed.size() == 1);
        Thread.sleep(300);
        StandIn.until(() -> true);
        Topic table = AutopilotSdk.getInstance().getTopicRequest("topic-8u0s6j2b2");
        assertFalse(table.getStatus().isActive());
        assertEquals("green_felt", table.getString("table_skin", "none"));

        LocalServer.configStatus = 200;
        String key = LocalServer.signingKey;
        LocalServer.signingKey = "not-the-key-the-sdk-signs-with-!";
        refresh();
        StandIn.until(() -> LocalServer.refused.size() == 1);
        Thread.sleep(300);
        StandIn.until(() -> true);
        assertEquals("green_felt", table.getString("table_skin", "none"));

        LocalServer.signingKey = key;
        refresh();
        Thread.sleep(500);
        assertTrue(LocalServer.fetches.isEmpty());
        Thread.sleep(500);
        refresh();
        StandIn.until(() -> table.getStatus().isActive());
        assertEquals("blue_felt", table.getString("table_skin", "none"));
    }

    private static void refresh() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderCaller.call(app, AutopilotProvider.getAuthorityUri(app), "CALL_REFRESH_CONFIG", null, new Bundle());
    }
}
