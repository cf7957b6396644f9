// Stand-in for the Unity player (unity-classes.jar), not served by any registry: a plain view the
// activity can host. It records the lifecycle and input calls it gets and keeps every message sent
// to Unity, so that the start and tests can show them.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** Every UnitySendMessage call as {object, method, argument}. */
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

    /** Names of the player methods called on this view, in order. */
    public final List<String> calls = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        sentMessages.add(new String[]{gameObject, method, arg});
    }

    public boolean injectEvent(InputEvent event) {
        calls.add("injectEvent");
        return true;
    }

    @Override
    public boolean performHapticFeedback(int feedbackConstant, int flags) {
        calls.add("performHapticFeedback");
        return super.performHapticFeedback(feedbackConstant, flags);
    }

    public void destroy() {
        calls.add("destroy");
    }

    public void configurationChanged(Configuration newConfig) {
        calls.add("configurationChanged");
    }

    public void lowMemory() {
        calls.add("lowMemory");
    }

    public void pause() {
        calls.add("pause");
    }

    public void resume() {
        calls.add("resume");
    }

    public void windowFocusChanged(boolean hasFocus) {
        calls.add("windowFocusChanged");
    }
}
