package com.pelvinia.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravorio.pool.android.UnityPlayerActivity;
import com.dravorio.pool.android.server.LocalServer;
import com.flurry.android.FlurryAgent;
import com.pelvinia.AppRun;
import com.pelvinia.app.framework.InstallTracker;
import com.pelvinia.app.framework.PermissionManager;
import com.pelvinia.common.config.ConfigFacade;
import com.pelvinia.prefs.PreferenceStore;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class AnalyticsTest {

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sessionStartsTrackingOnlyWithConsentAndInstallIsRecordedOnce() throws Exception {
        LocalServer.start(8765);
        // A config that names its source, which the shipped one does not.
        Field config = ConfigFacade.class.getDeclaredField("config");
        config.setAccessible(true);
        ((Map<String, Object>) config.get(null)).put("ConfigSource", "kids");
        PermissionManager.setGranted(false);
        ActivityController<UnityPlayerActivity> game = AppRun.launch();
        Analytics.logEvent("Declined");
        AppRun.idle(500);
        assertEquals(0, FlurryAgent.sessions);
        assertTrue(FlurryAgent.events.isEmpty());

        PermissionManager.setGranted(true);
        AppRun.away(game, 11);
        Analytics.logEvent("Won");
        Analytics.logEventWithParams("Level", Collections.singletonMap("Level", "3"));
        AppRun.until(() -> FlurryAgent.events.size() == 5);
        assertEquals(1, FlurryAgent.sessions);
        List<String> names = FlurryAgent.events.stream().map(e -> e.split(" ")[0]).sorted().collect(Collectors.toList());
        assertEquals(List.of("App_Opened", "Level", "MarketInfo", "RestrictedUserInfo", "Won"), names);
        assertTrue(FlurryAgent.events.stream().anyMatch(e -> e.startsWith("RestrictedUserInfo ") && e.contains("ConfigSource=kids")));
        assertTrue(FlurryAgent.events.stream().anyMatch(e -> e.startsWith("Level ") && e.contains("Level=3") && e.contains("3rdChannel=GP")));

        PreferenceStore prefs = PreferenceStore.getDefault(RuntimeEnvironment.getApplication());
        AppRun.until(() -> prefs.getBoolean("BFAnalyticsAppOpenHasReportedKey", false));
        assertTrue(prefs.getBoolean("BFAnalyticsAppOpenHasReportedKey", false));
        assertEquals(1, LocalServer.installs.size());
        assertEquals("com.dravorio.pool.android", LocalServer.installs.get(0).get("a"));
        long installTime = prefs.getLong("lib_app_install_time", 0);
        InstallTracker.recordInstallTime();
        assertEquals(installTime, prefs.getLong("lib_app_install_time", 0));
        assertTrue(installTime > 0);
    }
}
