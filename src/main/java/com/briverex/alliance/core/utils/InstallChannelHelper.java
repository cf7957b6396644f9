package com.briverex.alliance.core.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Install channel of the app: the package of the store that installed it, or null when unknown.
 */
public final class InstallChannelHelper {

    private InstallChannelHelper() {
    }

    @Nullable
    public static String getChannel(@NonNull Context context) {
        try {
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
