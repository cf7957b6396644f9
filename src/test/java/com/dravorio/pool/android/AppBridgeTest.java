package com.dravorio.pool.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkManager;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppBridgeTest {

    @Before
    public void clear() {
        UnityPlayer.sentMessages.clear();
    }

    private static List<String> sent(String method) {
        List<String> args = new ArrayList<>();
        for (String[] m : new ArrayList<>(UnityPlayer.sentMessages)) {
            if (m[0].equals("PlatformBridge") && m[1].equals(method)) {
                args.add(m[2]);
            }
        }
        return args;
    }

    @Test
    public void everyStartAfterTheFirstTellsTheGameTheTime() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertTrue(sent("OnActivityStart").isEmpty());
        long before = System.currentTimeMillis();
        controller.pause().stop().restart().resume();
        controller.pause().stop().restart().resume();
        List<String> times = sent("OnActivityStart");
        assertEquals(2, times.size());
        assertTrue(Long.parseLong(times.get(1)) >= before);
    }

    @Test
    public void localPushOpenIsLoggedAndEveryStartCancelsLocalPushWork() throws InterruptedException {
        List<String> cancelled = WorkManager.getInstance(RuntimeEnvironment.getApplication()).cancelledTags;
        int cancelledBefore = cancelled.size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnityPlayerActivity.class).putExtra("local_push_type", "daily_bonus");
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
        controller.pause().stop().restart().resume();
        assertEquals(2, cancelled.size() - cancelledBefore);
        assertEquals("LocalPush", cancelled.get(cancelled.size() - 1));
        controller.newIntent(new Intent(intent).putExtra("local_push_type", "comeback"));
        for (int i = 0; i < 100 && !(pushLogged("daily_bonus") && pushLogged("comeback")); i++) {
            Thread.sleep(20);
        }
        assertTrue(pushLogged("daily_bonus") && pushLogged("comeback"));
    }

    private static boolean pushLogged(String type) {
        return FlurryAgent.events.stream().anyMatch(e -> e.startsWith("Local_Push_Clicked") && e.contains("type=" + type));
    }

    @Test
    public void theAppInstanceIdIsReadFiveSecondsAfterCreate() {
        H5Application.appInstanceId = "";
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals("", H5Application.appInstanceId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getAppInstanceId().getResult(), H5Application.appInstanceId);
    }
}
