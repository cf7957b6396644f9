/*
 * Abstract registry of account services: it lists them, looks one up by account id, and exposes
 * the default, fallback and current services, per-account login and logout results, and an init
 * that takes a context and a debug flag.
 */
package com.briverex.alliance.core.def;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.base.AccountId;

import java.util.Collection;

public abstract class ServiceManagerBase {
    @NonNull public abstract Collection<AccountService> getServices();
    @Nullable public abstract AccountService getService(@NonNull AccountId accountId);

    @NonNull public abstract AccountService getDefaultService();
    @NonNull public abstract AccountService getFallbackService();

    @Nullable public abstract LoginResult getLoginResult(@NonNull AccountId accountId);
    @Nullable public abstract LoginResult getLogoutResult(@NonNull AccountId accountId);

    @Nullable public abstract AccountService getCurrentService();

    public abstract boolean init(Context serviceContext, boolean isDebug);
}
