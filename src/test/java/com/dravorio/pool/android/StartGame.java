package com.dravorio.pool.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.briverex.alliance.core.def.AccountService;
import com.briverex.alliance.facade.ApSdk;
import com.briverex.alliance.module.base.callback.SessionRecord;
import com.dravorio.pool.android.server.LocalServer;
import com.unity3d.player.UnityPlayer;

import autopilot.AutopilotSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;

/**
 * The program's start under Robolectric, its host here (README: "Start"); not a test, surefire's
 * default run leaves it out. It starts the stand-in servers on 127.0.0.1:8765, where the app's
 * configs point, then the application the manifest names, launches the game screen and prints what
 * the screen holds, what the game was sent and the SDK's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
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
        for (String topic : new String[]{"topic-8u0s6j2b2", "topic-8t3y4gm2s", "topic-8aj8eeltj"}) {
            System.out.println("SDK topic " + topic + " active: " + AutopilotSdk.getInstance().getTopicRequest(topic).getStatus().isActive());
        }
        Method account = ApSdk.class.getDeclaredMethod("findTopic");
        account.setAccessible(true);
        SessionRecord session = ((AccountService) account.invoke(ApSdk.getInstance())).getComponent(SessionRecord.class);
        System.out.println("SDK session id: " + session.getTag());
        System.out.println("install reports received: " + LocalServer.installs);
        LocalServer.stop();
    }
}
