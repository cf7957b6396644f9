/*
 * Account that can log in for an account id, given a fallback service, and log out; login returns
 * a boolean.
 */
package com.briverex.alliance.core.def;

import android.content.Context;

import androidx.annotation.NonNull;

import autopilot.base.Account;
import autopilot.base.AccountId;

public interface AccountService extends Account {
    boolean login(@NonNull Context context, @NonNull AccountId accountId, @NonNull AccountService fallbackService);
    void logout();
}
