package com.briverex.alliance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.briverex.alliance.core.AutopilotProvider;
import com.dravorio.pool.android.server.LocalServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import app.config.json.ProviderCaller;
import autopilot.AutopilotSdk;
import autopilot.base.log.TaskRunner;

/**
 * The config server stand-in on a free port for the SDK tests: once the SDK has started, its
 * integration URLs (the prefs ApiHost reads) point at it and the SDK is given GDPR consent.
 */
public final class StandIn {

    public static void serve() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // A provider call waits for the SDK start, which saves the bundled config's URLs.
        ProviderCaller.call(app, AutopilotProvider.getAuthorityUri(app), "CALL_GET_SESSION_END_DELAY", null, null);
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        LocalServer.start(port);
        app.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit()
                .putString("prefs_key_remote_config_download_url", "http://127.0.0.1:" + port)
                .putString("prefs_key_remote_config_upload_url", "http://127.0.0.1:" + port).commit();
        AutopilotSdk.getInstance().createRequestFactory().newBuilder().setEnabled(true).apply();
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Lets the work set off so far run out, before a check that nothing happened: the stand-in's
     * answers reach the main looper, and the SDK applies them on its disk thread.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch disk = new CountDownLatch(1);
            TaskRunner.postDisk(disk::countDown);
            until(() -> disk.getCount() == 0);
        }
    }
}
