package com.pelvinia.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dravorio.pool.android.UnityPlayerActivity;
import com.dravorio.pool.android.server.LocalServer;
import com.pelvinia.AppRun;
import com.pelvinia.country.CountryCodeManager;
import com.pelvinia.prefs.PreferenceStore;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ServerDownTest {

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void nextSessionStartRetriesIpLocaleAndTokenUploadButInstallReportIsNotMarkedSent() throws Exception {
        PushTokenTest.newToken("token-1");
        ActivityController<UnityPlayerActivity> game = AppRun.launch();
        AppRun.idle(1000);
        PreferenceStore prefs = PreferenceStore.getDefault(RuntimeEnvironment.getApplication());
        assertEquals("US", CountryCodeManager.getInstance().getCountryCode());
        assertEquals("", prefs.getString("hs.app.push.device_token_server", ""));
        assertFalse(prefs.getBoolean("BFAnalyticsAppOpenHasReportedKey", false));

        LocalServer.countryCode = "NL";
        LocalServer.start(8765);
        AppRun.away(game, 11);
        AppRun.until(() -> "NL".equals(CountryCodeManager.getInstance().getCountryCode())
                && "token-1".equals(prefs.getString("hs.app.push.device_token_server", "")));
        assertEquals("NL", CountryCodeManager.getInstance().getCountryCode());
        assertEquals("token-1", prefs.getString("hs.app.push.device_token_server", ""));
        assertEquals(1, LocalServer.tokens.size());
    }
}
