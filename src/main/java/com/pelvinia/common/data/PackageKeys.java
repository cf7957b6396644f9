package com.pelvinia.common.data;

import android.app.Application;

/**
 * Prefix of the framework's own preference files: the package name, as in Android's default
 * "<package>_preferences" file.
 */
public class PackageKeys {
    public static String getKey(Application app) {
        return app.getPackageName();
    }
}
