package com.pelvinia.app.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dravorio.pool.android.UnityPlayerActivity;
import com.pelvinia.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {

    @Test
    public void activityStartedWithinTimeoutKeepsSessionAndBackEndsItAtOnce() {
        ActivityController<UnityPlayerActivity> game = AppRun.launch();
        game.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ActivityController<GdprConsentReadActivity> page = Robolectric.buildActivity(
                GdprConsentReadActivity.class, new Intent().putExtra("url", "about:blank")).setup();
        // the pending end is cancelled
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(AppSessionTracker.isActive());
        assertEquals(1, AppSessionTracker.getCount());

        page.get().onBackPressed();
        page.pause().stop();
        assertFalse(AppSessionTracker.isActive());
    }
}
