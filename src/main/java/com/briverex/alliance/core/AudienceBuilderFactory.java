package com.briverex.alliance.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.sdk.api.AudienceBuilder;

/**
 * Hands out a new CustomAudienceBuilder bound to this context and account on each newBuilder call.
 */
public final class AudienceBuilderFactory implements AudienceBuilder {
    @NonNull
    private final Context context;
    @Nullable
    private final String accountId;
    AudienceBuilderFactory(@NonNull Context context, @Nullable String accountId) {
        this.context = context;
        this.accountId = accountId;
    }

    @Override
    public Builder newBuilder() {
        return CustomAudienceBuilder.create(context, accountId);
    }
}
