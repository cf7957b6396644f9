package com.briverex.alliance.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.EditorProvider;

/**
 * Hands out a new CustomAudienceBuilder bound to this context and account on each edit call.
 */
public final class AudienceBuilderFactory implements EditorProvider {
    @NonNull
    private final Context context;
    @Nullable
    private final String accountId;
    AudienceBuilderFactory(@NonNull Context context, @Nullable String accountId) {
        this.context = context;
        this.accountId = accountId;
    }

    @Override
    public Editor edit() {
        return CustomAudienceBuilder.create(context, accountId);
    }
}
