/*
 * Public entry point that passes install reporting to the package-private InstallReporter.
 */
package com.pelvinia.analytics.install;

import android.content.Context;

public class InstallTracker {
    public static void reportInstall(Context context) {
        InstallReporter.reportServerSide(context);
    }
}
