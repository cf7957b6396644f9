/*
 * Supplies the ModelStringsC key names as short lowercase snake_case literals, one private
 * constant per overridden accessor, plus an extra regionKey. A single instance is built lazily
 * through a holder class and reached with getInstance, and the private constructor keeps it the
 * only one. Several literals do not echo their method name. No literal equals the string
 * LegacyParamKeys returns for the same role, so each role has a different string in each class.
 */
package com.briverex.alliance.core.prefs;

import androidx.annotation.NonNull;

import d.d.a.j.model.ModelStringsC;

public final class DeviceParamKeys extends ModelStringsC {

    private static final String KEY_APP_KEY = "app_key";
    private static final String KEY_AUTOPILOT_ID = "autopilot_id";
    private static final String KEY_BUNDLE_ID = "bundle_id";
    private static final String KEY_DOWNLOAD_CHANNEL = "download_channel";
    private static final String KEY_APP_VERSION = "app_version";

    private static final String KEY_ANDROID_ID = "android_id";
    private static final String KEY_GET_SAMPLE_DATA = "get_sample_data";
    /**
     * simCountryKey returns just "sim", so trace this role by the literal rather than the method
     * name.
     */
    private static final String KEY_SIM_COUNTRY = "sim";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_SDK_VERSION = "sdk_version";
    private static final String KEY_OS_VERSION = "os_version";
    private static final String KEY_DEVICE_BRAND = "device_brand";
    private static final String KEY_DEVICE_TYPE = "device_type";
    private static final String KEY_DEVICE_MODEL = "device_model";
    private static final String KEY_OAID = "oaid";
    private static final String KEY_AF_ID = "af_id";
    private static final String KEY_ADVERTISING_ID = "advertising_id";

    /**
     * "__language" starts with two underscores, unlike every other literal here.
     */
    private static final String KEY_LANGUAGE = "__language";
    private static final String KEY_INSTALL_APP_VERSION = "install_app_version";
    /**
     * The stored literal "upgrade_from_no_ap" is much shorter than the constant name; search for
     * the literal, not the constant.
     */
    private static final String KEY_UPGRADE_FROM_APP_VERSION_WITH_OUT_AUTOPILOT = "upgrade_from_no_ap";
    private static final String KEY_SAMPLE_RANDOM = "sample_random";

    private static final String KEY_JSON_ID = "json_id";
    private static final String KEY_AP_SEGMENT = "ap_segment";
    private static final String KEY_ACCOUNT_ID = "account_id";
    /**
     * customUserPropertyKey returns "custom_audience", a string not derived from the method name.
     */
    private static final String KEY_CUSTOM_USER_PROPERTY = "custom_audience";
    private static final String KEY_CUSTOMER_USER_ID = "customer_user_id";
    private static final String KEY_CUSTOMER_USER_ID_V2 = "customer_user_id_v2";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_CPU_CORES = "cpu_cores";
    private static final String KEY_CPU_MAX_FREQ = "cpu_max_freq";

    private static final String KEY_MEM_SIZE = "mem_size";
    /**
     * localeCountryKey returns only "locale".
     */
    private static final String KEY_LOCALE_COUNTRY = "locale";
    private static final String KEY_FONT_SIZE = "font_size";
    private static final String KEY_TIMEZONE = "time_zone";
    /**
     * The four screen accessors use the short forms "w_dp", "w_px", "h_dp" and "h_px", not their
     * method names.
     */
    private static final String KEY_SCREEN_WIDTH = "w_dp";
    private static final String KEY_SCREEN_WIDTH_PX = "w_px";
    private static final String KEY_SCREEN_HEIGHT = "h_dp";
    private static final String KEY_SCREEN_HEIGHT_PX = "h_px";
    /**
     * "ap_uid" is not the "KEY_AP_UID" string that AutoPilotPrefsStore tests for. A get with this
     * key reads a plain string and skips the backup-store restore.
     */
    private static final String KEY_AP_UID = "ap_uid";
    private static final String KEY_CLIENT_DEVICE_ID = "client_device_id";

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

    @NonNull
    public final String regionKey() {
        return "region";
    }

    //region Singleton
    public static DeviceParamKeys getInstance() {
        // The first call loads InstanceHolder and runs its static initializer once. Java runs
        // class initialization under a lock, so concurrent first calls still receive one instance.
        return InstanceHolder.instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private DeviceParamKeys() {
    }

    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first touched, which only getInstance does.
         */
        static DeviceParamKeys instance = new DeviceParamKeys();
    }
    //endregion
}
