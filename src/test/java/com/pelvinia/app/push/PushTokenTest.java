package com.pelvinia.app.push;

import static org.junit.Assert.assertEquals;

import com.dravorio.pool.android.UnityPlayerActivity;
import com.dravorio.pool.android.server.LocalServer;
import com.pelvinia.AppRun;
import com.pelvinia.app.push.impl.BFFirebaseMessagingService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    @BeforeClass
    public static void startServer() throws IOException {
        LocalServer.start(8765);
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    static void newToken(String token) {
        Robolectric.buildService(BFFirebaseMessagingService.class).create().get().onNewToken(token);
    }

    @Test
    public void newTokenIsUploadedOnceAtSessionStart() throws Exception {
        newToken("token-1");
        ActivityController<UnityPlayerActivity> game = AppRun.launch();
        AppRun.until(() -> LocalServer.tokens.size() == 1);
        Map<String, String> sent = LocalServer.tokens.get(0);
        assertEquals("token-1", sent.get("Token"));
        assertEquals("3.1.20", sent.get("Version"));
        assertEquals("com.dravorio.pool.android", sent.get("AppName"));

        AppRun.away(game, 11);
        AppRun.idle(500);
        assertEquals(1, LocalServer.tokens.size());

        newToken("token-2");
        AppRun.away(game, 11);
        AppRun.until(() -> LocalServer.tokens.size() == 2);
        assertEquals("token-2", LocalServer.tokens.get(1).get("Token"));
        assertEquals("token-1", LocalServer.tokens.get(1).get("Old_Token"));
    }
}
