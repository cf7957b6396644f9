// Stand-in for SafeDK's Logger (injected by the SafeDK build tool, not public): logs the message.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
