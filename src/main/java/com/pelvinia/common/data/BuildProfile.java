/*
 * Tracks app launches: each process start builds a LaunchInfo for the current app version and OS
 * version and numbers it one past the last recorded launch. The first and last launches are stored
 * as JSON strings in a "<key>_launch_info" preference file and mirrored in static fields. start
 * lets loadLaunchInfo run only once per process, while init only records the application and
 * appId. On the first load, the two launch entries are copied from the older "<key>_preferences"
 * file, and a marker file in the app's files directory keeps the copy from repeating.
 */
package com.pelvinia.common.data;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.pelvinia.packageinfo.AppVersionInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildProfile {

    private static Application application;
    private static boolean initialized = false;
    private static String appId = "";

    private static BuildProfile.LaunchInfo currentLaunch = null;
    private static BuildProfile.LaunchInfo firstLaunch;
    private static BuildProfile.LaunchInfo lastLaunch;

    public BuildProfile() {
    }

    public static void init(Application app, String id) {
        setAppId(id);
        application = app;
    }

    public static String getAppId() {
        return appId;
    }

    public static BuildProfile.LaunchInfo getCurrentLaunch() {
        return currentLaunch;
    }

    public static BuildProfile.LaunchInfo getFirstLaunch() {
        return firstLaunch;
    }

    public static BuildProfile.LaunchInfo getLastLaunch() {
        return lastLaunch;
    }

    /**
     * Only the first call does anything; later calls return at once, even if they pass a different
     * Application.
     */
    public static void start(Application app) {
        if (initialized) {
            return;
        }

        initialized = true;
        application = app;

        if (currentLaunch == null) {
            loadLaunchInfo(app);
        }
    }

    public static void loadLaunchInfo(Application app) {
        application = app;
        SharedPreferences sharedPreferences = app.getSharedPreferences(PackageKeys.getKey(app) + "_launch_info", 0);
        File file = new File(app.getFilesDir(), "launchinfoupdateflag");
        // copy launch info from the old preferences file once
        if (!file.exists()) {
            SharedPreferences oldSharedPreferences = app.getSharedPreferences(PackageKeys.getKey(app) + "_preferences", 0);;
            SharedPreferences newSharedPreferences = app.getSharedPreferences(PackageKeys.getKey(app) + "_launch_info", 0);;
            // commit writes synchronously, so both entries are on disk before the marker file is
            // created. A missing old entry is written as null, which removes that key.
            newSharedPreferences.edit().putString("bf.app.application.first_launch_info", oldSharedPreferences.getString("bf.app.application.first_launch_info", null)).commit();
            newSharedPreferences.edit().putString("bf.app.application.last_launch_info", oldSharedPreferences.getString("bf.app.application.last_launch_info", null)).commit();

            // If the marker cannot be created, the exception is ignored and the copy runs again on
            // the next load.
            try {
                file.createNewFile();
            } catch (Exception e) {
                ;
            }
        }

        BuildProfile.LaunchInfo last;
        firstLaunch = BuildProfile.LaunchInfo.parse(sharedPreferences.getString("bf.app.application.first_launch_info", null));
        lastLaunch = BuildProfile.LaunchInfo.parse(sharedPreferences.getString("bf.app.application.last_launch_info", null));

        // When only one of the two stored entries can be read, the other is rebuilt from it, so
        // the code below can treat them as a pair.
        if (firstLaunch == null && lastLaunch != null) {
            firstLaunch = lastLaunch;
            last = firstLaunch;
            sharedPreferences.edit().putString("bf.app.application.first_launch_info", last.toString()).apply();
        } else if (firstLaunch != null && lastLaunch == null) {
            lastLaunch = firstLaunch;
            last = lastLaunch;
            sharedPreferences.edit().putString("bf.app.application.last_launch_info", last.toString()).apply();
        }

        currentLaunch = new BuildProfile.LaunchInfo();
        currentLaunch.versionCode = AppVersionInfo.getVersionCode();
        currentLaunch.version = AppVersionInfo.getVersionName();
        currentLaunch.osVersion = AppVersionInfo.getOsVersion();
        // Example: with nothing stored, the launch gets ID 1 and becomes first, last and current
        // at once. With a stored last launch of ID 4, it gets ID 5 and replaces the stored last
        // entry, while the lastLaunch field still holds launch 4 for this process.
        if (firstLaunch == null && lastLaunch == null) {
            currentLaunch.launchId = 1;
            sharedPreferences.edit().putString("bf.app.application.last_launch_info", currentLaunch.toString()).apply();
            firstLaunch = currentLaunch;
            sharedPreferences.edit().putString("bf.app.application.first_launch_info", firstLaunch.toString()).apply();
            lastLaunch = currentLaunch;
        } else if (firstLaunch != null && lastLaunch != null) {
            currentLaunch.launchId = lastLaunch.launchId + 1;
            sharedPreferences.edit().putString("bf.app.application.last_launch_info", currentLaunch.toString()).apply();
        }

    }

    public static void setAppId(String id) {
        appId = id;
    }

    /**
     * A launch record that is written to and read from a flat JSON object. toString produces the
     * storage format, and parse reads it back.
     */
    public static class LaunchInfo {
        public int launchId;
        public int versionCode;
        public String version;
        public String osVersion;
        private static String launchIdKey = "launchId";
        private static String versionCodeKey = "appVersionCode";
        private static String versionKey = "appVersion";
        private static String osVersionKey = "osVersion";

        public LaunchInfo() {
        }

        /**
         * Returns null for a null or empty string, and for JSON that lacks launchId, appVersion or
         * osVersion. appVersionCode is optional and defaults to -1, so records without it still
         * load.
         */
        public static BuildProfile.LaunchInfo parse(@Nullable String str) {
            if (TextUtils.isEmpty(str)) {
                return null;
            } else {
                try {
                    JSONObject json = new JSONObject(str);
                    BuildProfile.LaunchInfo info = new BuildProfile.LaunchInfo();
                    info.launchId = json.getInt(launchIdKey);
                    info.versionCode = json.optInt(versionCodeKey, -1);
                    info.version = json.getString(versionKey);
                    info.osVersion = json.getString(osVersionKey);
                    return info;
                } catch (JSONException e) {
                    return null;
                }
            }
        }

        /**
         * Returns an empty string if building the JSON fails, and parse later reads that as no
         * record.
         */
        public String toString() {
            try {
                JSONObject json = new JSONObject();
                json.put(launchIdKey, this.launchId);
                json.put(versionCodeKey, this.versionCode);
                json.put(versionKey, this.version);
                json.put(osVersionKey, this.osVersion);
                return json.toString();
            } catch (JSONException e) {
                return "";
            }
        }
    }

}
