package com.dravorio.pool.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    @Test
    public void playerStartsUnderBlackSplashThatTheGameRemoves() {
        UnityPlayer.sentMessages.clear();
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();

        assertNotEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        ViewGroup content = activity.findViewById(android.R.id.content);
        UnityPlayer player = (UnityPlayer) content.getChildAt(0);
        assertSame(activity.unityPlayer, player);
        View splash = content.getChildAt(1);
        assertEquals(Color.BLACK, ((ColorDrawable) splash.getBackground()).getColor());
        assertTrue(player.calls.contains("resume"));

        activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertTrue(player.calls.contains("injectEvent"));

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float width = metrics.widthPixels * 160f / metrics.densityDpi;
        assertEquals(width, Float.parseFloat(activity.getScreenSize().split("\\|")[0]), 0.01f);

        activity.removeSplashView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(2, content.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(1, content.getChildCount());
        assertEquals("OnSplashRemoved", UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1)[1]);

        Configuration rotated = new Configuration(activity.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(rotated);
        assertSame(player, controller.get().unityPlayer);
        assertTrue(player.calls.contains("configurationChanged"));

        controller.pause().stop();
        assertTrue(player.calls.contains("pause"));
    }
}
