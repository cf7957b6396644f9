/*
 * Each getter takes no argument and returns a String. The set covers intervals, first-launch and
 * first-login records, last-version records, consent, sampling and timing.
 */
package d.d.a.j.model;

import androidx.annotation.NonNull;

import autopilot.base.BaseModule;

/**
 * Twenty-nine preference key getters; every one is declared non-null.
 */
public abstract class ModelStringsB extends BaseModule {


    /**
     * One of three getters ending in GetIntervalKey, with customAudienceChangedGetIntervalKey next
     * and timerGetIntervalKey last.
     */
    @NonNull
    public abstract String connectivityStatusChangedGetIntervalKey();
    @NonNull
    public abstract String customAudienceChangedGetIntervalKey();
    @NonNull
    public abstract String customUserPropertyMetasKey();

    @NonNull
    public abstract String eventSampleRatioKey();
    @NonNull
    public abstract String cacheFakeMainAppCloseKey();
    @NonNull
    public abstract String firstGrantGdprTimeKey();
    /**
     * sdkVersionOfFirstLaunchKey, sdkVersionOfLastLaunchKey and isolatedSdkVersionOfLastLaunchKey
     * are three separate getters, so an implementation can give each its own name.
     */
    @NonNull
    public abstract String sdkVersionOfFirstLaunchKey();
    @NonNull
    public abstract String installDayTimeKey();
    /**
     * Version getters come in pairs, one plain and one ending in Code, here and again for
     * lastAppVersionKey below. sharedLastAppVersionKey has no Code partner.
     */
    @NonNull
    public abstract String firstLoginAppVersionKey();
    @NonNull
    public abstract String firstLoginAppVersionCodeKey();
    @NonNull
    public abstract String firstLoginTimestampKey();
    @NonNull
    public abstract String gdprConsentStatusKey();
    /**
     * This getter has a Version companion in the next getter.
     */
    @NonNull
    public abstract String hasUserRequestRefreshConfigKey();
    @NonNull
    public abstract String hasUserRequestRefreshConfigVersionKey();
    @NonNull
    public abstract String newInitialUserKey();
    @NonNull
    public abstract String lastAppVersionKey();
    @NonNull
    public abstract String lastAppVersionCodeKey();
    @NonNull
    public abstract String isolatedSdkVersionOfLastLaunchKey();
    @NonNull
    public abstract String lastRequestTimestampKey();
    @NonNull
    public abstract String lastServerSideUserPropertyKey();
    @NonNull
    public abstract String lastUpgradeTimeKey();
    @NonNull
    public abstract String hasLogActiveTodayKey();
    @NonNull
    public abstract String loginAccountsKey();
    @NonNull
    public abstract String eventsSampleStatusKey();
    @NonNull
    public abstract String serverTimeOffsetKey();
    @NonNull
    public abstract String sharedLastAppVersionKey();
    @NonNull
    public abstract String autoPilotConfigVersionKey();
    @NonNull
    public abstract String sdkVersionOfLastLaunchKey();
    @NonNull
    public abstract String timerGetIntervalKey();


}
