/*
 * Abstract module exposing app, device and locale strings plus six event names. Every String
 * getter is declared non-null, so an implementation has to return some string instead of null.
 */
package d.d.a.j.model;

import androidx.annotation.NonNull;

import autopilot.base.BaseModule;

public abstract class ModelStringsA extends BaseModule {


    @NonNull
    public abstract String getAppVersion();
    @NonNull
    public abstract String getAppBuild();
    @NonNull
    public abstract String getAppName();

    @NonNull
    public abstract String getHashedKey();
    /**
     * The only member that takes an argument; it answers yes or no for the given non-null key.
     */
    public abstract boolean isRuleKey(@NonNull String key);

    @NonNull
    public abstract String getCountry();
    @NonNull
    public abstract String getLanguage();
    @NonNull
    public abstract String getOsVersion();
    @NonNull
    public abstract String getDeviceModel();
    @NonNull
    public abstract String getInstallId();
    @NonNull
    public abstract String getActiveEvent();
    @NonNull
    public abstract String getRemoteConfigEvent();
    @NonNull
    public abstract String getAppCloseEvent();
    @NonNull
    public abstract String getAppOpenEvent();
    @NonNull
    public abstract String getTestEvent();
    @NonNull
    public abstract String getTestSentEvent();




}
