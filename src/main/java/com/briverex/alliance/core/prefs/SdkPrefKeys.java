/*
 * Answers each ModelStringsB accessor with a fixed literal taken from a private constant. The
 * class holds no other state, so any instance returns the same strings. Unlike the ParamKeys
 * classes it has no singleton holder and no private constructor, so it can be created freely.
 */
package com.briverex.alliance.core.prefs;

import androidx.annotation.NonNull;

import d.d.a.j.model.ModelStringsB;

/**
 * Maps each preference role declared by ModelStringsB to the literal key its value is stored under. The
 * strings are persisted names: editing one leaves values written under the old name unreachable
 * after an upgrade. The Java constant names can change freely.
 */
public final class SdkPrefKeys extends ModelStringsB {

    /**
     * The timer and connectivity interval roles, and the custom audience interval below, each have
     * their own literal and so their own entry.
     */
    private static final String KEY_FIRST_GRANT_GDPR_TIME = "prefs_key_first_grant_gdpr_time";
    private static final String KEY_TIMER_GET_INTERVAL = "prefs_key_timer_get_interval";
    private static final String KEY_CONNECTIVITY_STATUS_CHANGED_GET_INTERVAL = "prefs_key_connectivity_status_changed_get_interval";

    /**
     * One of three literals outside the prefs_key_ scheme, together with "EventSampleRatio" and
     * "KEY_NEW_INITIAL_USER", so a search by that prefix misses them.
     */
    private static final String KEY_GDPR_CONSENT_STATUS = "KEY_GDPR_CONSENT_STATUS";

    private static final String KEY_CACHE_FAKE_MAIN_APP_CLOSE = "prefs_key_cache_fake_main_app_close";
    private static final String KEY_LAST_SERVER_SIDE_USER_PROPERTY = "prefs_key_last_server_side_user_property";
    private static final String KEY_CUSTOM_USER_PROPERTY_METAS = "prefs_key_custom_user_property_metas";
    private static final String KEY_CUSTOM_AUDIENCE_CHANGED_GET_INTERVAL = "prefs_key_custom_audience_changed_get_interval";
    private static final String KEY_SERVER_TIME_OFFSET = "prefs_key_server_time_offset";
    private static final String KEY_LAST_REQUEST_TIMESTAMP = "prefs_key_last_request_timestamp";
    private static final String KEY_LAST_UPGRADE_TIME = "prefs_key_last_upgrade_time";

    private static final String KEY_HAS_USER_REQUEST_REFRESH_CONFIG = "prefs_key_has_user_request_refresh_config";
    private static final String KEY_HAS_USER_REQUEST_REFRESH_CONFIG_VERSION = "prefs_key_has_user_request_refresh_config_version";
    /**
     * CamelCase with no prefix; no other literal here has this shape.
     */
    private static final String KEY_EVENT_SAMPLE_RATIO = "EventSampleRatio";
    private static final String KEY_AUTO_PILOT_CONFIG_VERSION = "prefs_key_auto_pilot_config_version";
    private static final String KEY_LOGIN_ACCOUNTS = "prefs_key_login_accounts";
    private static final String KEY_EVENTS_SAMPLE_STATUS = "prefs_key_events_sample_status";

    private static final String KEY_INSTALL_DAY_TIME = "prefs_key_install_day_time";
    /**
     * The version name and version code have separate keys. The first-login version below is split
     * the same way.
     */
    private static final String KEY_LAST_APP_VERSION = "prefs_key_last_app_version";
    private static final String KEY_LAST_APP_VERSION_CODE = "prefs_key_last_app_version_code";
    private static final String KEY_FIRST_LOGIN_APP_VERSION = "prefs_key_first_login_app_version";
    private static final String KEY_FIRST_LOGIN_APP_VERSION_CODE = "prefs_key_first_login_app_version_code";
    private static final String KEY_FIRST_LOGIN_TIMESTAMP = "prefs_key_first_login_timestamp";
    /**
     * A different literal from KEY_LAST_APP_VERSION, so the two entries never overwrite each
     * other.
     */
    private static final String KEY_SHARED_LAST_APP_VERSION = "prefs_key_shared_last_app_version";
    private static final String KEY_NEW_INITIAL_USER = "KEY_NEW_INITIAL_USER";
    private static final String KEY_HAS_LOG_ACTIVE_TODAY = "prefs_key_has_log_active_today";
    private static final String KEY_SDK_VERSION_OF_FIRST_LAUNCH = "prefs_key_sdk_version_of_first_launch";
    private static final String KEY_SDK_VERSION_OF_LAST_LAUNCH = "prefs_key_sdk_version_of_last_launch";
    /**
     * The "isolated_" infix separates this from KEY_SDK_VERSION_OF_LAST_LAUNCH, so the two
     * last-launch values are stored apart.
     */
    private static final String KEY_ISOLATED_SDK_VERSION_OF_LAST_LAUNCH = "prefs_key_isolated_sdk_version_of_last_launch";

    @Override
    @NonNull
    public String connectivityStatusChangedGetIntervalKey() {
        // The accessors are not declared in the same order as the constants, so when editing,
        // match them by constant name, not by position.
        return KEY_CONNECTIVITY_STATUS_CHANGED_GET_INTERVAL;
    }

    @Override
    @NonNull
    public String customAudienceChangedGetIntervalKey() {
        return KEY_CUSTOM_AUDIENCE_CHANGED_GET_INTERVAL;
    }

    @Override
    @NonNull
    public String customUserPropertyMetasKey() {
        return KEY_CUSTOM_USER_PROPERTY_METAS;
    }

    @Override
    @NonNull
    public String eventSampleRatioKey() {
        return KEY_EVENT_SAMPLE_RATIO;
    }

    @Override
    @NonNull
    public String cacheFakeMainAppCloseKey() {
        return KEY_CACHE_FAKE_MAIN_APP_CLOSE;
    }

    @Override
    @NonNull
    public String firstGrantGdprTimeKey() {
        return KEY_FIRST_GRANT_GDPR_TIME;
    }

    @Override
    @NonNull
    public String sdkVersionOfFirstLaunchKey() {
        return KEY_SDK_VERSION_OF_FIRST_LAUNCH;
    }

    @Override
    @NonNull
    public String installDayTimeKey() {
        return KEY_INSTALL_DAY_TIME;
    }

    @Override
    @NonNull
    public String firstLoginAppVersionKey() {
        return KEY_FIRST_LOGIN_APP_VERSION;
    }

    @Override
    @NonNull
    public String firstLoginAppVersionCodeKey() {
        return KEY_FIRST_LOGIN_APP_VERSION_CODE;
    }

    @Override
    @NonNull
    public String firstLoginTimestampKey() {
        return KEY_FIRST_LOGIN_TIMESTAMP;
    }

    /**
     * A Tag put under this key through AutoPilotPrefsStore is stored as the int 0, 1 or 2 and read
     * back through the same mapping.
     */
    @Override
    @NonNull
    public String gdprConsentStatusKey() {
        return KEY_GDPR_CONSENT_STATUS;
    }

    @Override
    @NonNull
    public String hasUserRequestRefreshConfigKey() {
        return KEY_HAS_USER_REQUEST_REFRESH_CONFIG;
    }

    @Override
    @NonNull
    public String hasUserRequestRefreshConfigVersionKey() {
        return KEY_HAS_USER_REQUEST_REFRESH_CONFIG_VERSION;
    }

    @Override
    @NonNull
    public String newInitialUserKey() {
        // Returns "KEY_NEW_INITIAL_USER", the uppercase form also used throughout LegacyParamKeys,
        // not the prefs_key_ form used by most keys here.
        return KEY_NEW_INITIAL_USER;
    }

    @Override
    @NonNull
    public String lastAppVersionKey() {
        return KEY_LAST_APP_VERSION;
    }

    @Override
    @NonNull
    public String lastAppVersionCodeKey() {
        return KEY_LAST_APP_VERSION_CODE;
    }

    @Override
    @NonNull
    public String isolatedSdkVersionOfLastLaunchKey() {
        return KEY_ISOLATED_SDK_VERSION_OF_LAST_LAUNCH;
    }

    @Override
    @NonNull
    public String lastRequestTimestampKey() {
        return KEY_LAST_REQUEST_TIMESTAMP;
    }

    @Override
    @NonNull
    public String lastServerSideUserPropertyKey() {
        return KEY_LAST_SERVER_SIDE_USER_PROPERTY;
    }

    @Override
    @NonNull
    public String lastUpgradeTimeKey() {
        return KEY_LAST_UPGRADE_TIME;
    }

    @Override
    @NonNull
    public String hasLogActiveTodayKey() {
        return KEY_HAS_LOG_ACTIVE_TODAY;
    }

    @Override
    @NonNull
    public String loginAccountsKey() {
        return KEY_LOGIN_ACCOUNTS;
    }

    @Override
    @NonNull
    public String eventsSampleStatusKey() {
        return KEY_EVENTS_SAMPLE_STATUS;
    }

    @Override
    @NonNull
    public String serverTimeOffsetKey() {
        return KEY_SERVER_TIME_OFFSET;
    }

    @Override
    @NonNull
    public String sharedLastAppVersionKey() {
        return KEY_SHARED_LAST_APP_VERSION;
    }

    @Override
    @NonNull
    public String autoPilotConfigVersionKey() {
        return KEY_AUTO_PILOT_CONFIG_VERSION;
    }

    @Override
    @NonNull
    public String sdkVersionOfLastLaunchKey() {
        return KEY_SDK_VERSION_OF_LAST_LAUNCH;
    }

    @Override
    @NonNull
    public String timerGetIntervalKey() {
        // Each interval accessor returns its own constant; no two of them share a string.
        return KEY_TIMER_GET_INTERVAL;
    }
}
