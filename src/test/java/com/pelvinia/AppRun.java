package com.pelvinia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravorio.pool.android.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives the framework tests: the app's static state lives as long as the JVM, so each test class
 * runs in a fresh one (surefire reuseForks=false), as a fresh app process.
 */
public final class AppRun {

    /** Starts the launcher activity, with alarms firing as the clock passes them. */
    public static ActivityController<UnityPlayerActivity> launch() {
        ShadowAlarmManager.setAutoSchedule(true);
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    /** Leaves the activity for the given seconds, then brings it back. */
    public static void away(ActivityController<?> activity, int seconds) {
        activity.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        activity.restart().resume();
    }

    /** Lets background tasks and the main looper run for the given milliseconds. */
    public static void idle(long millis) throws InterruptedException {
        for (long end = System.nanoTime() + millis * 1_000_000; System.nanoTime() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets them run until done holds, for at most 5 s. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle(20);
        }
    }
}
