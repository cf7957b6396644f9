package com.pelvinia.app.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dravorio.pool.android.UnityPlayerActivity;
import com.pelvinia.AppRun;
import com.pelvinia.events.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionTrackingTest {

    @Test
    public void launcherStartsSessionThatEndsAfterTimeoutOrAtHomeKey() {
        List<String> events = new ArrayList<>();
        EventBus.subscribe("bf.app.session.SESSION_START", (event, params) -> events.add("start"));
        EventBus.subscribe("bf.app.session.SESSION_END", (event, params) -> events.add("end"));
        // the end alarm of a process that was killed ends no session
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("bf.app.session.PENDING_SESSION_END")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), events);
        assertEquals(0, AppSessionTracker.getRate(), 0);
        ActivityController<UnityPlayerActivity> game = AppRun.launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start"), events);

        game.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(List.of("start"), events);
        // the 10 s alarm reaches PendingSessionEndReceiver
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("start", "end"), events);

        game.restart().resume();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        game.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start", "end", "start", "end"), events);
        assertEquals(2, AppSessionTracker.getCount());
    }
}
