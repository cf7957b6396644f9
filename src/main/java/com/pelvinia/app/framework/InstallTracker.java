package com.pelvinia.app.framework;

import com.pelvinia.prefs.PreferenceStore;

/**
 * App installation info helper.
 */
public class InstallTracker {

    private static final String PREFS_KEY_APP_INSTALL_TIME = "lib_app_install_time";

    /**
     * Get install time of the app for the user.
     */
    public static long getInstallTime() {
        // 0 means no install time has been recorded yet.
        return PreferenceStore.getDefault(AppContextProvider.getAppContext()).getLong(PREFS_KEY_APP_INSTALL_TIME, 0L);
    }

    public static void recordInstallTime() {
        // Only record once. If it's first time to record it, record it.
        long firstSavedTime = PreferenceStore.getDefault(AppContextProvider.getAppContext()).getLong(PREFS_KEY_APP_INSTALL_TIME, 0L);
        // 0 marks a time that was never recorded, so only the first call stores a timestamp. Later
        // launches keep that first value.
        if (firstSavedTime == 0) {
            PreferenceStore.getDefault(AppContextProvider.getAppContext()).putLong(PREFS_KEY_APP_INSTALL_TIME, System.currentTimeMillis());
        }
    }
}
