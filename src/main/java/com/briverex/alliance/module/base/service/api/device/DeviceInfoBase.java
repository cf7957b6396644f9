/*
 * Declares device, app and network queries over ProviderModule, plus two callback interfaces for
 * results that arrive later. Identity strings such as brand, model, OS name and language are
 * declared NonNull. Screen sizes, memory, CPU figures and font scale are nullable boxed values, so
 * check them before unboxing. Network state can be read once through isNetworkAvailable or
 * followed through addNetworkListener, and the ad id arrives through AdIdCallback instead of as a
 * return value.
 */
package com.briverex.alliance.module.base.service.api.device;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.base.ProviderModule;

public abstract class DeviceInfoBase extends ProviderModule {

    @NonNull
    public abstract String getCountryCode();

    @Nullable
    public abstract Long getMemorySize();

    @NonNull
    public abstract String getOsVersion();

    @NonNull
    public abstract String getPackageName2();

    @NonNull
    public abstract String getSimCountry();

    @Nullable
    public abstract Integer getScreenHeightDp();

    @Nullable
    public abstract Integer getScreenHeightPx();

    @Nullable
    public abstract Integer getScreenWidthDp();

    @Nullable
    public abstract Integer getScreenWidthPx();

    @NonNull
    public abstract String getBrand();

    public abstract int getTimezoneOffsetSeconds();

    public abstract boolean isDebuggable();

    public abstract boolean isNetworkAvailable();

    /**
     * Returns nothing; the result is delivered later, as a non-null String, through
     * AdIdCallback.onNameChanged.
     */
    public abstract void requestAdIdInfo(@NonNull AdIdCallback callback);

    /**
     * Takes the same callback type as addNetworkListener, which is notified with the new boolean
     * flag.
     */
    public abstract void removeNetworkListener(@NonNull NetworkChangeCallback callback);

    /**
     * To stop the notifications, pass the registered callback to removeNetworkListener.
     */
    public abstract void addNetworkListener(@NonNull NetworkChangeCallback listener);

    public abstract int getVersionCode();

    @NonNull
    public abstract String getVersionName();

    @Nullable
    public abstract Integer getCpuCount();

    @Nullable
    public abstract Integer getCpuMaxFrequency();

    @NonNull
    public abstract String getModel();

    @NonNull
    public abstract String getOsName();

    @NonNull
    public abstract String getDeviceType();

    @Nullable
    public abstract String getInstallChannel();

    @Nullable
    public abstract Double getFontScale();

    @NonNull
    public abstract String getLanguage();

    /**
     * 状态回调
     */
    public interface NetworkChangeCallback {

        /**
         * 状态改变
         */
        void onFlagChanged(boolean newFlag);

    }

    /**
     * 名称回调
     */
    public interface AdIdCallback {

        /**
         * 名称改变
         */
        void onNameChanged(@NonNull String nickname);

    }

}
