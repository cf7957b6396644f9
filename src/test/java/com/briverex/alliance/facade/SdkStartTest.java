package com.briverex.alliance.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.briverex.alliance.core.AutopilotProvider;
import com.briverex.alliance.core.PluginRegistry;
import com.briverex.alliance.core.def.AccountService;
import com.briverex.alliance.module.base.callback.SessionRecord;
import com.dravorio.pool.android.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.config.json.ProviderCaller;
import autopilot.base.Component;

/**
 * The SDK start through the app the manifest names: AutopilotProvider, ApSdk.init, the routers and
 * the session tracking that AutopilotSdk.start registers.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void providerStartsEveryComponentAndAnswersCommands() {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = AutopilotProvider.getAuthorityUri(app);
        // The delay is the bundled config's app_meta value, so the config service has run.
        assertEquals(15000L, ProviderCaller.call(app, uri, "CALL_GET_SESSION_END_DELAY", null, null)
                .getLong("EXTRA_GET_SESSION_END_DELAY"));
        AccountService account = ApSdk.getInstance().findTopic();
        for (Class<? extends Component> role : PluginRegistry.defaultPlugins().keySet()) {
            assertEquals(role.getSimpleName(), 3, account.getComponent(role).getState());
        }
        assertTrue(ProviderCaller.call(app, uri, "CALL_NOT_REGISTERED", null, null).isEmpty());
    }

    @Test
    public void launcherActivityRunsOneSdkSessionThatEndsAfterTheConfiguredDelay() throws Exception {
        SessionRecord record = ApSdk.getInstance().findTopic().getComponent(SessionRecord.class);
        List<String> calls = new CopyOnWriteArrayList<>();
        long[] duration = new long[1];
        record.addStartListener(() -> calls.add("foreground"));
        record.addFirstListener(ms -> calls.add("background"));
        record.addDurationListener(ms -> calls.add("end " + (duration[0] = ms)));

        ActivityController<UnityPlayerActivity> screen = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        await(record::isFinished);
        assertNotNull(record.getTag());
        screen.pause().stop();
        await(() -> calls.contains("background"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertTrue(record.isFinished());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> !record.isFinished());

        assertEquals(Arrays.asList("foreground", "background", "end " + duration[0]), calls);
        assertTrue(duration[0] > 0);
        assertEquals(duration[0] / 1000d, record.getScore(), 0);
        assertNull(record.getTag());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
