/*
 * Supplies app and device attributes and fixed event names to the ModelStringsA base. Each
 * attribute is read from the AppInfo singleton on every call, not cached here. The event-name
 * getters return constant literals that do not depend on AppInfo.
 */
package com.briverex.alliance.core.prefs;

import androidx.annotation.NonNull;

import com.briverex.alliance.core.util.FileChecksums;

import d.d.a.j.model.ModelStringsA;

public class EventNames extends ModelStringsA {

    @Override
    @NonNull
    public String getAppVersion() {
        return AppInfo.getInstance().getVersionName();
    }

    @Override
    @NonNull
    public String getAppBuild() {
        return AppInfo.getInstance().getBuildNumber();
    }

    @Override
    @NonNull
    public String getAppName() {
        return AppInfo.getInstance().getAppName();
    }

    @Override
    public boolean isRuleKey(@NonNull String key) {
        // Case-sensitive prefix test: "rule_x" and "rules" match, while "Rule_x" and "my_rule" do
        // not.
        return key.startsWith("rule");
    }

    @Override
    @NonNull
    public String getHashedKey() {
        // Only the hash of the install id is exposed here.
        return FileChecksums.hash(AppInfo.getInstance().getInstallId());
    }

    @Override
    @NonNull
    public String getCountry() {
        return AppInfo.getInstance().getCountryCode();
    }

    @Override
    @NonNull
    public String getLanguage() {
        return AppInfo.getInstance().getLanguageCode();
    }

    @Override
    @NonNull
    public String getOsVersion() {
        return AppInfo.getInstance().getOsVersion();
    }

    @Override
    @NonNull
    public String getDeviceModel() {
        return AppInfo.getInstance().getDeviceModel();
    }

    /**
     * Returns the raw install id, unlike getHashedKey, which passes the same id through
     * FileChecksums.hash.
     */
    @Override
    @NonNull
    public String getInstallId() {
        return AppInfo.getInstance().getInstallId();
    }

    /**
     * This and the following event getters return fixed literals, so changing an event name means
     * editing the string here.
     */
    @Override
    @NonNull
    public String getActiveEvent() {
        return "active";
    }

    @Override
    @NonNull
    public String getRemoteConfigEvent() {
        return "get_remote_config";
    }

    @Override
    @NonNull
    public String getAppCloseEvent() {
        return "main_app_close";
    }

    @Override
    @NonNull
    public String getAppOpenEvent() {
        return "main_app_open";
    }

    @Override
    @NonNull
    public String getTestEvent() {
        return "test";
    }

    @Override
    @NonNull
    public String getTestSentEvent() {
        return "test_sent";
    }

}
