package com.dravorio.pool.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dravorio.pool.android.server.LocalServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

/**
 * The program's start under Robolectric, its host here (README: "Start"); not a test, surefire's
 * default run leaves it out. It starts the stand-in servers on 127.0.0.1:8765, where the app's
 * configs point, then the application the manifest names, launches the game screen and prints what
 * the screen holds and what the game was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws IOException {
        LocalServer.start(8765);
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            System.out.println("screen[" + i + "]: " + child.getClass().getName()
                    + (child == activity.unityPlayer ? " (player view)" : " (splash, covers the player)"));
        }
        System.out.println("player calls: " + activity.unityPlayer.calls);
        System.out.println("screen size (dp): " + activity.getScreenSize() + ", scale factor: " + activity.getScaleFactor());
        for (String[] message : UnityPlayer.sentMessages) {
            System.out.println("to Unity: " + String.join(" / ", message));
        }
        LocalServer.stop();
    }
}
