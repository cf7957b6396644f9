package h5adapter.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity that started last.
 */
public class ActivityTracker {
    private static WeakReference<Activity> current = new WeakReference<>(null);

    public static void onActivityStarted(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
