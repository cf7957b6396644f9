/*
 * Turns accept(name, value) into a type 0 AutopilotEvent and delivers it to AutopilotProvider
 * through a "CALL_LOG_EVENT" provider call. The argument Bundle carries the event and, when
 * present, the account id.
 */
package com.briverex.alliance.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.DoubleSink;
import app.config.json.ProviderCaller;

/**
 * Sends events to the {@link AutopilotProvider}.
 */
public final class EventLogger implements DoubleSink {

    @NonNull
    private final Context context;
    @Nullable
    private final String accountId;

    /**
     * @param context   context
     * @param accountId account id sent along with each event, if not empty
     */
    EventLogger(@NonNull Context context, @Nullable String accountId) {
        this.context = context;
        this.accountId = accountId;
    }

    private void sendEvent(@NonNull AutopilotEvent event) {
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_KEY_EVENT", event);
        // A null or empty account id leaves the key out entirely rather than sending an empty
        // string.
        if (!TextUtils.isEmpty(accountId)) {
            args.putString("EXTRA_KEY_ACCOUNT_ID", accountId);
        }
        // The provider does not special-case this method name, so it goes through the
        // ModuleRegistry lookup and waits for SDK initialization like other calls.
        ProviderCaller.call(context, AutopilotProvider.getAuthorityUri(context),
                "CALL_LOG_EVENT", null, args);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(@NonNull String name, @Nullable Double value) {
        sendEvent(AutopilotEvent.newBuilder(name).withValue(value).build());
    }

}
