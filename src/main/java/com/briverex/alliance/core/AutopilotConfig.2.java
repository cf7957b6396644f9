package com.briverex.alliance.core;

import android.content.Context;

/**
 * Holds the application context for the whole process.
 */
public final class AutopilotConfig {
    private static volatile Context appContext;

    /**
     * Must be called before getContext(); keeps the application context rather than the one passed
     * in.
     */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        if (appContext == null) {
            throw new RuntimeException(
                    "Please call AutopilotConfig.initialize() before use any function.");
        }
        return appContext;
    }
}
