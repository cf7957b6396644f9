package com.briverex.alliance.facade;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * Start options of ApSdk: the application, the session dispatcher, the names of the serial,
 * concurrent and disk worker threads, and whether the user upgraded from an app without the SDK.
 */
public final class InitOption {
    private final Application application;
    private final EventDispatcher dispatcher;
    private final String appId;
    private final String appKey;
    private final String channel;
    private final boolean upgradeUser;

    private InitOption(Builder builder) {
        this.application = builder.application;
        this.dispatcher = builder.dispatcher;
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.channel = builder.channel;
        this.upgradeUser = builder.upgradeUser;
    }

    Application getApplication() {
        return application;
    }

    EventDispatcher getDispatcher() {
        return dispatcher;
    }

    String getAppId() {
        return appId;
    }

    String getAppKey() {
        return appKey;
    }

    String getChannel() {
        return channel;
    }

    boolean isUpgradeUser() {
        return upgradeUser;
    }

    public static final class Builder {
        private final Application application;
        private final EventDispatcher dispatcher;
        private String appId = "";
        private String appKey = "";
        private String channel = "";
        private boolean upgradeUser;

        public Builder(@NonNull Application application, @NonNull EventDispatcher dispatcher) {
            this.application = application;
            this.dispatcher = dispatcher;
        }

        public Builder setAppId(@NonNull String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setChannel(@NonNull String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setUpgradeUser() {
            this.upgradeUser = true;
            return this;
        }

        public InitOption build() {
            return new InitOption(this);
        }
    }
}
