package com.briverex.alliance.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.briverex.alliance.module.base.callback.SessionRecord;
import com.dravorio.pool.android.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Session tracking: SessionLifecycleCallbacks, SessionProvider, DefaultSessionController and
 * SessionEventSender drive the SDK's session record through the CALL_SESSION_* commands.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkSessionTest {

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
        // The bundled config sets a session end delay of 15 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertTrue(record.isFinished());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> calls.size() == 3);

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
