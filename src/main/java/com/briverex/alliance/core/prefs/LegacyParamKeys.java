/*
 * Supplies the ModelStringsC key names as uppercase "KEY_..." literals, with two "prefs_key_..."
 * exceptions, and exposes one shared instance through a lazy holder. AutoPilotPrefsStore compares
 * keys against apUidKey() to drive uid backup and restore. DelegatingParamKeys forwards every
 * accessor here, so changing a literal in this class changes the string both of them use. For
 * every role, the string here differs from the lowercase one in DeviceParamKeys.
 */
package com.briverex.alliance.core.prefs;

import androidx.annotation.NonNull;

import d.d.a.j.model.ModelStringsC;

public final class LegacyParamKeys extends ModelStringsC {

    private static final String KEY_APP_KEY = "KEY_APP_KEY";
    private static final String KEY_AUTOPILOT_ID = "KEY_AUTOPILOT_ID";
    private static final String KEY_BUNDLE_ID = "KEY_BUNDLE_ID";
    /**
     * One of only two literals not in KEY_ form; it uses the prefs_key_ prefix seen throughout
     * SdkPrefKeys.
     */
    private static final String KEY_DOWNLOAD_CHANNEL = "prefs_key_download_channel";
    private static final String KEY_APP_VERSION = "KEY_APP_VERSION";

    private static final String KEY_ANDROID_ID = "KEY_ANDROID_ID";
    private static final String KEY_GET_SAMPLE_DATA = "KEY_GET_SAMPLE_DATA";
    private static final String KEY_SIM_COUNTRY = "KEY_SIM_COUNTRY";
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    private static final String KEY_PLATFORM = "KEY_PLATFORM";
    private static final String KEY_SDK_VERSION = "KEY_SDK_VERSION";
    private static final String KEY_OS_VERSION = "KEY_OS_VERSION";
    private static final String KEY_DEVICE_BRAND = "KEY_DEVICE_BRAND";
    private static final String KEY_DEVICE_TYPE = "KEY_DEVICE_TYPE";
    private static final String KEY_DEVICE_MODEL = "KEY_DEVICE_MODEL";
    private static final String KEY_OAID = "KEY_OAID";
    private static final String KEY_AF_ID = "KEY_AF_ID";
    private static final String KEY_ADVERTISING_ID = "KEY_ADVERTISING_ID";

    private static final String KEY_LANGUAGE = "KEY_LANGUAGE";
    private static final String KEY_INSTALL_APP_VERSION = "KEY_INSTALL_APP_VERSION";
    /**
     * The stored text carries an "IS_" that the method name upgradeFromNoAutopilotKey does not
     * show.
     */
    private static final String KEY_UPGRADE_FROM_APP_VERSION_WITH_OUT_AUTOPILOT = "KEY_IS_UPGRADE_FROM_APP_VERSION_WITH_OUT_AUTOPILOT";
    /**
     * The second prefs_key_ exception.
     */
    private static final String KEY_SAMPLE_RANDOM = "prefs_key_sample_random";

    private static final String KEY_JSON_ID = "KEY_JSON_ID";
    private static final String KEY_AP_SEGMENT = "KEY_AP_SEGMENT";
    private static final String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";
    /**
     * DeviceParamKeys uses "custom_audience" for this role, so the two classes never share this
     * entry name.
     */
    private static final String KEY_CUSTOM_USER_PROPERTY = "KEY_CUSTOM_USER_PROPERTY";
    private static final String KEY_CUSTOMER_USER_ID = "KEY_CUSTOMER_USER_ID";
    private static final String KEY_CUSTOMER_USER_ID_V2 = "KEY_CUSTOMER_USER_ID_V2";
    /**
     * Equal to the "KEY_IMEI" literal hard-coded in both readImeiInfo and Editor.put of
     * AutoPilotPrefsStore. The three must stay identical for IMEI reads and writes to line up.
     */
    private static final String KEY_IMEI = "KEY_IMEI";
    private static final String KEY_CPU_CORES = "KEY_CPU_CORES";
    private static final String KEY_CPU_MAX_FREQ = "KEY_CPU_MAX_FREQ";

    private static final String KEY_MEM_SIZE = "KEY_MEM_SIZE";
    private static final String KEY_LOCALE_COUNTRY = "KEY_LOCALE_COUNTRY";
    private static final String KEY_FONT_SIZE = "KEY_FONT_SIZE";
    private static final String KEY_TIMEZONE = "KEY_TIMEZONE";
    private static final String KEY_SCREEN_WIDTH = "KEY_SCREEN_WIDTH";
    private static final String KEY_SCREEN_WIDTH_PX = "KEY_SCREEN_WIDTH_PX";
    private static final String KEY_SCREEN_HEIGHT = "KEY_SCREEN_HEIGHT";
    private static final String KEY_SCREEN_HEIGHT_PX = "KEY_SCREEN_HEIGHT_PX";
    /**
     * Read through getInstance().apUidKey() in both AutoPilotPrefsStore.get and its Editor.put.
     * Changing it changes which key triggers the AutoPilotIdStore restore and save.
     */
    private static final String KEY_AP_UID = "KEY_AP_UID";
    private static final String KEY_CLIENT_DEVICE_ID = "KEY_CLIENT_DEVICE_ID";

    @NonNull
    @Override
    public String accountIdKey() {
        return KEY_ACCOUNT_ID;
    }

    @NonNull
    @Override
    public String advertisingIdKey() {
        return KEY_ADVERTISING_ID;
    }

    @NonNull
    @Override
    public String afIdKey() {
        return KEY_AF_ID;
    }

    @NonNull
    @Override
    public String androidIdKey() {
        return KEY_ANDROID_ID;
    }

    @NonNull
    @Override
    public String autopilotIdKey() {
        return KEY_AUTOPILOT_ID;
    }

    @NonNull
    @Override
    public String apSegmentKey() {
        return KEY_AP_SEGMENT;
    }

    @NonNull
    @Override
    public String apUidKey() {
        return KEY_AP_UID;
    }

    @NonNull
    @Override
    public String appKeyKey() {
        return KEY_APP_KEY;
    }

    @NonNull
    @Override
    public String appVersionKey() {
        return KEY_APP_VERSION;

    }

    @NonNull
    @Override
    public String bundleIdKey() {
        return KEY_BUNDLE_ID;
    }

    @NonNull
    @Override
    public String cpuCoresKey() {
        return KEY_CPU_CORES;
    }

    @NonNull
    @Override
    public String cpuMaxFreqKey() {
        return KEY_CPU_MAX_FREQ;
    }

    @NonNull
    @Override
    public String clientDeviceIdKey() {
        return KEY_CLIENT_DEVICE_ID;
    }

    @NonNull
    @Override
    public String customUserPropertyKey() {
        return KEY_CUSTOM_USER_PROPERTY;
    }

    @NonNull
    @Override
    public String customerUserIdKey() {
        return KEY_CUSTOMER_USER_ID;
    }

    @NonNull
    @Override
    public String customerUserIdV2Key() {
        return KEY_CUSTOMER_USER_ID_V2;
    }

    @NonNull
    @Override
    public String deviceBrandKey() {
        return KEY_DEVICE_BRAND;
    }

    @NonNull
    @Override
    public String deviceIdKey() {
        return KEY_DEVICE_ID;
    }

    @NonNull
    @Override
    public String deviceModelKey() {
        return KEY_DEVICE_MODEL;
    }

    @NonNull
    @Override
    public String deviceTypeKey() {
        return KEY_DEVICE_TYPE;
    }

    @NonNull
    @Override
    public String downloadChannelKey() {
        return KEY_DOWNLOAD_CHANNEL;
    }

    @NonNull
    @Override
    public String fontSizeKey() {
        return KEY_FONT_SIZE;
    }

    @NonNull
    @Override
    public String getSampleDataKey() {
        return KEY_GET_SAMPLE_DATA;
    }

    @NonNull
    @Override
    public String imeiKey() {
        return KEY_IMEI;
    }

    @NonNull
    @Override
    public String installAppVersionKey() {
        return KEY_INSTALL_APP_VERSION;
    }

    @NonNull
    @Override
    public String upgradeFromNoAutopilotKey() {
        return KEY_UPGRADE_FROM_APP_VERSION_WITH_OUT_AUTOPILOT;
    }

    @NonNull
    @Override
    public String jsonIdKey() {
        return KEY_JSON_ID;
    }

    @NonNull
    @Override
    public String languageKey() {
        return KEY_LANGUAGE;
    }

    @NonNull
    @Override
    public String localeCountryKey() {
        return KEY_LOCALE_COUNTRY;
    }

    @NonNull
    @Override
    public String memSizeKey() {
        return KEY_MEM_SIZE;
    }

    @NonNull
    @Override
    public String oaidKey() {
        return KEY_OAID;
    }

    @NonNull
    @Override
    public String osVersionKey() {
        return KEY_OS_VERSION;
    }

    @NonNull
    @Override
    public String platformKey() {
        return KEY_PLATFORM;
    }

    @NonNull
    @Override
    public String sampleRandomKey() {
        return KEY_SAMPLE_RANDOM;
    }

    @NonNull
    @Override
    public String screenHeightKey() {
        return KEY_SCREEN_HEIGHT;
    }

    @NonNull
    @Override
    public String screenHeightPxKey() {
        return KEY_SCREEN_HEIGHT_PX;
    }

    @NonNull
    @Override
    public String screenWidthKey() {
        return KEY_SCREEN_WIDTH;
    }

    @NonNull
    @Override
    public String screenWidthPxKey() {
        return KEY_SCREEN_WIDTH_PX;
    }

    @NonNull
    @Override
    public String sdkVersionKey() {
        return KEY_SDK_VERSION;
    }

    @NonNull
    @Override
    public String simCountryKey() {
        return KEY_SIM_COUNTRY;
    }

    @NonNull
    @Override
    public String timeZoneKey() {
        return KEY_TIMEZONE;
    }

    //region Singleton
    public static LegacyParamKeys getInstance() {
        // Uses the same holder idiom as DeviceParamKeys: the instance is created once, when
        // InstanceHolder first loads, under the JVM class-initialization lock.
        return InstanceHolder.instance;
    }

    /**
     * Private, so DelegatingParamKeys and AutoPilotPrefsStore reach this class only through
     * getInstance.
     */
    private LegacyParamKeys() {
    }

    private static class InstanceHolder {
        /**
         * Not reassigned anywhere in this class, so every getInstance call returns the same
         * object.
         */
        static LegacyParamKeys instance = new LegacyParamKeys();
    }
    //endregion
}
