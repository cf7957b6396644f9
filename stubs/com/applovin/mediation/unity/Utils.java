// Stand-in for the AppLovin MAX Unity plugin's Utils (not served by any registry).
package com.applovin.mediation.unity;

import android.app.Activity;
import android.util.Log;

public class Utils {

    public static void runSafelyOnUiThread(Activity activity, final Runnable runnable) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable t) {
                    Log.e("MaxUnityPlugin", "Failed to run on the UI thread", t);
                }
            }
        });
    }
}
