package com.briverex.alliance.core.prefs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.briverex.alliance.core.AutopilotConfig;

import java.util.Locale;

/**
 * App and device details read from the SDK context.
 */
final class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    static AppInfo getInstance() {
        return INSTANCE;
    }

    @NonNull
    private PackageInfo getPackageInfo() {
        Context context = AutopilotConfig.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @NonNull
    String getVersionName() {
        String name = getPackageInfo().versionName;
        return name != null ? name : "";
    }

    @NonNull
    String getBuildNumber() {
        return String.valueOf(getPackageInfo().versionCode);
    }

    @NonNull
    String getAppName() {
        Context context = AutopilotConfig.getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    @NonNull
    String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    @NonNull
    String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    @NonNull
    String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @NonNull
    String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The install is told apart by its first install time.
     */
    @NonNull
    String getInstallId() {
        return String.valueOf(getPackageInfo().firstInstallTime);
    }
}
