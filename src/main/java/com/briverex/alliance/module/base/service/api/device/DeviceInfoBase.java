package com.briverex.alliance.module.base.service.api.device;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.base.ProviderModule;

/**
 * Abstract provider module for device fields. Boxed getters marked Nullable may return null, while
 * the primitive int and boolean getters always return a value.
 */
public abstract class DeviceInfoBase extends ProviderModule {

    @NonNull
    public abstract String getTitle();

    @Nullable
    public abstract Long getTimestamp();

    @NonNull
    public abstract String getSubtitle();

    @NonNull
    public abstract String getDescription();

    @NonNull
    public abstract String getCoverUrl();

    @Nullable
    public abstract Integer getWidth();

    @Nullable
    public abstract Integer getHeight();

    @Nullable
    public abstract Integer getColor();

    @Nullable
    public abstract Integer getPriority();

    @NonNull
    public abstract String getLabel();

    public abstract int getCount();

    public abstract boolean isVisible();

    public abstract boolean isEnabled();

    /**
     * Takes an AdIdCallback, whose single method receives the new name as a non-null String.
     */
    public abstract void setOnNameChanged(@NonNull AdIdCallback callback);

    /**
     * Takes the same callback type as addFlagListener, which is notified with the new boolean
     * flag.
     */
    public abstract void setOnFlagChanged(@NonNull NetworkChangeCallback callback);

    public abstract void addFlagListener(@NonNull NetworkChangeCallback listener);

    public abstract int getRank();

    @NonNull
    public abstract String getSource();

    @Nullable
    public abstract Integer getMinLength();

    @Nullable
    public abstract Integer getMaxLength();

    @NonNull
    public abstract String getPath();

    @NonNull
    public abstract String getKey();

    @NonNull
    public abstract String getHost();

    @Nullable
    public abstract String getQuery();

    @Nullable
    public abstract Double getRatio();

    @NonNull
    public abstract String getSummary();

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
