/*
 * Reads the app's version code and name from PackageManager and caches them in static fields, and
 * also offers OS version and launch checks based on AppContextProvider and AppSessionTracker.
 * Before the app context exists the getters return -1 or null without caching, so a later call
 * tries again.
 */
package com.pelvinia.packageinfo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.pelvinia.app.framework.AppContextProvider;
import com.pelvinia.app.framework.AppSessionTracker;

public class AppVersionInfo {
    /**
     * -1 means not loaded yet; any value from 0 up counts as cached.
     */
    private static int cachedVersionCode = -1;

    private static String cachedVersionName = null;

    public static int getVersionCode() {
        if (cachedVersionCode >= 0) {
            return cachedVersionCode;
        }

        if (AppContextProvider.getAppContext() == null) {
            return -1;
        }

        PackageManager packageManager = AppContextProvider.getAppContext().getPackageManager();
        try {
            PackageInfo packageInfo =
                packageManager.getPackageInfo(AppContextProvider.getAppContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
            cachedVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return cachedVersionCode;
    }

    public static String getVersionName() {
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }

        if (AppContextProvider.getAppContext() == null) {
            return null;
        }

        PackageManager packageManager = AppContextProvider.getAppContext().getPackageManager();
        try {
            PackageInfo packageInfo =
                    packageManager.getPackageInfo(AppContextProvider.getAppContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // An empty or null name is returned as null and is not treated as cached, so the
            // lookup repeats on the next call.
            cachedVersionName = packageInfo.versionName;
            if (cachedVersionName != null && cachedVersionName.length() > 0) {
                return cachedVersionName;
            }
            return null;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return cachedVersionName;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isFirstLaunch() {
        // launchId 1 marks the first launch. getSessionInfo is null, and this call throws, when
        // the current launch record could not be parsed.
        return AppContextProvider.getSessionInfo().launchId == 1;
    }

    public static boolean isSessionEnabled() {
        return AppSessionTracker.isEnabled();
    }
}
