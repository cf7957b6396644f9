/*
 * Abstract module exposing one no-argument String getter per parameter name. The getters cover
 * user and device identifiers, app and SDK versions, hardware figures, screen size, locale and
 * time zone, plus a few sampling and custom-property names.
 */
package d.d.a.j.model;

import androidx.annotation.NonNull;

import autopilot.base.BaseModule;

/**
 * Forty-one parameter key getters, each declared non-null; an
 * implementation must supply every one.
 */
public abstract class ModelStringsC extends BaseModule {


    /**
     * Identifier getters include accountIdKey, advertisingIdKey, afIdKey, androidIdKey,
     * autopilotIdKey, apUidKey, clientDeviceIdKey, deviceIdKey, imeiKey, oaidKey and jsonIdKey.
     * Each is declared on its own, so implementations can name them independently.
     */
    @NonNull
    public abstract String accountIdKey();
    @NonNull
    public abstract String advertisingIdKey();
    @NonNull
    public abstract String afIdKey();

    @NonNull
    public abstract String androidIdKey();
    @NonNull
    public abstract String autopilotIdKey();
    @NonNull
    public abstract String apSegmentKey();
    @NonNull
    public abstract String apUidKey();
    @NonNull
    public abstract String appKeyKey();
    @NonNull
    public abstract String appVersionKey();
    @NonNull
    public abstract String bundleIdKey();
    @NonNull
    public abstract String cpuCoresKey();
    @NonNull
    public abstract String cpuMaxFreqKey();
    @NonNull
    public abstract String clientDeviceIdKey();
    @NonNull
    public abstract String customUserPropertyKey();
    /**
     * customerUserIdKey and customerUserIdV2Key are separate getters, so both names can exist side
     * by side.
     */
    @NonNull
    public abstract String customerUserIdKey();
    @NonNull
    public abstract String customerUserIdV2Key();
    @NonNull
    public abstract String deviceBrandKey();
    @NonNull
    public abstract String deviceIdKey();
    @NonNull
    public abstract String deviceModelKey();
    @NonNull
    public abstract String deviceTypeKey();
    @NonNull
    public abstract String downloadChannelKey();
    @NonNull
    public abstract String fontSizeKey();
    @NonNull
    public abstract String getSampleDataKey();
    @NonNull
    public abstract String imeiKey();
    @NonNull
    public abstract String installAppVersionKey();
    @NonNull
    public abstract String upgradeFromNoAutopilotKey();
    @NonNull
    public abstract String jsonIdKey();
    @NonNull
    public abstract String languageKey();
    @NonNull
    public abstract String localeCountryKey();
    @NonNull
    public abstract String memSizeKey();
    @NonNull
    public abstract String oaidKey();
    @NonNull
    public abstract String osVersionKey();
    @NonNull
    public abstract String platformKey();
    @NonNull
    public abstract String sampleRandomKey();
    /**
     * Each screen dimension has two getters, a plain one and one ending in Px, for both height and
     * width.
     */
    @NonNull
    public abstract String screenHeightKey();
    @NonNull
    public abstract String screenHeightPxKey();
    @NonNull
    public abstract String screenWidthKey();
    @NonNull
    public abstract String screenWidthPxKey();
    @NonNull
    public abstract String sdkVersionKey();
    /**
     * Distinct from localeCountryKey, so the two country values each get their own name.
     */
    @NonNull
    public abstract String simCountryKey();
    @NonNull
    public abstract String timeZoneKey();



}
