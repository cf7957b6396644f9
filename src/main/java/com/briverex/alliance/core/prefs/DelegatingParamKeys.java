/*
 * Supplies the ModelStringsC key names by forwarding every accessor to the LegacyParamKeys
 * singleton, so each method returns exactly the legacy literal; for example, apUidKey() gives
 * "KEY_AP_UID". The class holds no state. Unlike LegacyParamKeys it has no private constructor, so
 * callers can create instances, yet every string still comes from the one shared LegacyParamKeys
 * object. Changing a literal in LegacyParamKeys changes the answer here as well.
 */
package com.briverex.alliance.core.prefs;

import androidx.annotation.NonNull;

import d.d.a.j.model.ModelStringsC;

/**
 * Param keys that resolve to the legacy preference keys.
 */
public final class DelegatingParamKeys extends ModelStringsC {

    @NonNull
    @Override
    public String accountIdKey() {
        // Each call fetches the shared instance from the LegacyParamKeys holder class. That
        // instance is created once, on first use, so forwarding allocates nothing.
        return LegacyParamKeys.getInstance().accountIdKey();
    }

    @NonNull
    @Override
    public String advertisingIdKey() {
        return LegacyParamKeys.getInstance().advertisingIdKey();
    }

    @NonNull
    @Override
    public String afIdKey() {
        return LegacyParamKeys.getInstance().afIdKey();
    }

    @NonNull
    @Override
    public String androidIdKey() {
        return LegacyParamKeys.getInstance().androidIdKey();
    }

    @NonNull
    @Override
    public String autopilotIdKey() {
        return LegacyParamKeys.getInstance().autopilotIdKey();
    }

    @NonNull
    @Override
    public String apSegmentKey() {
        return LegacyParamKeys.getInstance().apSegmentKey();
    }

    @NonNull
    @Override
    public String apUidKey() {
        // Returns "KEY_AP_UID", the string AutoPilotPrefsStore compares against to restore and
        // back up the uid. This key keeps that behaviour; the "ap_uid" from DeviceParamKeys does
        // not.
        return LegacyParamKeys.getInstance().apUidKey();
    }

    @NonNull
    @Override
    public String appKeyKey() {
        return LegacyParamKeys.getInstance().appKeyKey();
    }

    @NonNull
    @Override
    public String appVersionKey() {
        return LegacyParamKeys.getInstance().appVersionKey();

    }

    @NonNull
    @Override
    public String bundleIdKey() {
        return LegacyParamKeys.getInstance().bundleIdKey();
    }

    @NonNull
    @Override
    public String cpuCoresKey() {
        return LegacyParamKeys.getInstance().cpuCoresKey();
    }

    @NonNull
    @Override
    public String cpuMaxFreqKey() {
        return LegacyParamKeys.getInstance().cpuMaxFreqKey();
    }

    @NonNull
    @Override
    public String clientDeviceIdKey() {
        return LegacyParamKeys.getInstance().clientDeviceIdKey();
    }

    @NonNull
    @Override
    public String customUserPropertyKey() {
        // Returns "KEY_CUSTOM_USER_PROPERTY", whereas the DeviceParamKeys accessor for the same
        // role returns "custom_audience".
        return LegacyParamKeys.getInstance().customUserPropertyKey();
    }

    @NonNull
    @Override
    public String customerUserIdKey() {
        return LegacyParamKeys.getInstance().customerUserIdKey();
    }

    @NonNull
    @Override
    public String customerUserIdV2Key() {
        return LegacyParamKeys.getInstance().customerUserIdV2Key();
    }

    @NonNull
    @Override
    public String deviceBrandKey() {
        return LegacyParamKeys.getInstance().deviceBrandKey();
    }

    @NonNull
    @Override
    public String deviceIdKey() {
        return LegacyParamKeys.getInstance().deviceIdKey();
    }

    @NonNull
    @Override
    public String deviceModelKey() {
        return LegacyParamKeys.getInstance().deviceModelKey();
    }

    @NonNull
    @Override
    public String deviceTypeKey() {
        return LegacyParamKeys.getInstance().deviceTypeKey();
    }

    @NonNull
    @Override
    public String downloadChannelKey() {
        // Returns "prefs_key_download_channel", one of the two legacy literals without the KEY_
        // prefix, so a search for KEY_-style names misses it.
        return LegacyParamKeys.getInstance().downloadChannelKey();
    }

    @NonNull
    @Override
    public String fontSizeKey() {
        return LegacyParamKeys.getInstance().fontSizeKey();
    }

    @NonNull
    @Override
    public String getSampleDataKey() {
        return LegacyParamKeys.getInstance().getSampleDataKey();
    }

    @NonNull
    @Override
    public String imeiKey() {
        // Returns "KEY_IMEI", the only key the IMEI read in AutoPilotPrefsStore answers. Its value
        // is built from the separate KEY_PRIMARY_IMEI and KEY_OTHERS_IMEI entries.
        return LegacyParamKeys.getInstance().imeiKey();
    }

    @NonNull
    @Override
    public String installAppVersionKey() {
        return LegacyParamKeys.getInstance().installAppVersionKey();
    }

    @NonNull
    @Override
    public String upgradeFromNoAutopilotKey() {
        // Returns "KEY_IS_UPGRADE_FROM_APP_VERSION_WITH_OUT_AUTOPILOT", whose text matches neither
        // this method name nor the LegacyParamKeys constant name.
        return LegacyParamKeys.getInstance().upgradeFromNoAutopilotKey();
    }

    @NonNull
    @Override
    public String jsonIdKey() {
        return LegacyParamKeys.getInstance().jsonIdKey();
    }

    @NonNull
    @Override
    public String languageKey() {
        return LegacyParamKeys.getInstance().languageKey();
    }

    @NonNull
    @Override
    public String localeCountryKey() {
        return LegacyParamKeys.getInstance().localeCountryKey();
    }

    @NonNull
    @Override
    public String memSizeKey() {
        return LegacyParamKeys.getInstance().memSizeKey();
    }

    @NonNull
    @Override
    public String oaidKey() {
        return LegacyParamKeys.getInstance().oaidKey();
    }

    @NonNull
    @Override
    public String osVersionKey() {
        return LegacyParamKeys.getInstance().osVersionKey();
    }

    @NonNull
    @Override
    public String platformKey() {
        return LegacyParamKeys.getInstance().platformKey();
    }

    @NonNull
    @Override
    public String sampleRandomKey() {
        // Returns "prefs_key_sample_random", the other legacy literal without the KEY_ prefix.
        return LegacyParamKeys.getInstance().sampleRandomKey();
    }

    @NonNull
    @Override
    public String screenHeightKey() {
        return LegacyParamKeys.getInstance().screenHeightKey();
    }

    @NonNull
    @Override
    public String screenHeightPxKey() {
        return LegacyParamKeys.getInstance().screenHeightPxKey();
    }

    @NonNull
    @Override
    public String screenWidthKey() {
        return LegacyParamKeys.getInstance().screenWidthKey();
    }

    @NonNull
    @Override
    public String screenWidthPxKey() {
        return LegacyParamKeys.getInstance().screenWidthPxKey();
    }

    @NonNull
    @Override
    public String sdkVersionKey() {
        return LegacyParamKeys.getInstance().sdkVersionKey();
    }

    @NonNull
    @Override
    public String simCountryKey() {
        return LegacyParamKeys.getInstance().simCountryKey();
    }

    @NonNull
    @Override
    public String timeZoneKey() {
        // Like every accessor here, this returns exactly what LegacyParamKeys.timeZoneKey()
        // returns, "KEY_TIMEZONE". Using that singleton directly instead of this class changes no
        // key string.
        return LegacyParamKeys.getInstance().timeZoneKey();
    }
}
