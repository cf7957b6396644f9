/*
 * Collects user property changes through the builder and sends them in one provider call. Setters
 * only record values on the instance. `apply` copies each non-empty value into a `Bundle` under
 * its own extra key and calls `CALL_EDIT_USER_PROPERTY` on `AutopilotProvider`'s authority,
 * skipping the call when nothing is set. `reset` instead sets a flag that `apply` turns into
 * `AutopilotProvider.markInitialized`, whether or not a call is sent.
 */
package com.briverex.alliance.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import autopilot.RequestFactory;
import app.config.json.CollectionUtils;
import app.config.json.ProviderCaller;

import java.util.ArrayList;
import java.util.Set;

public class UserPropertyEditor implements RequestFactory.RequestBuilder {
    /**
     * Null until `setTag`; only a non-empty value is sent.
     */
    private String customerUserId;
    /**
     * Boxed so that null means unset. A false value is still sent.
     */
    private Boolean gdprState;
    private String customerUserIdV2;
    private String imei;
    private String androidId;
    private String oaid;
    private String appsflyerId;
    private Set<String> imeiOthers;
    /**
     * Set only by `reset`; null or false means `apply` does not mark initialization.
     */
    private Boolean initRequested;

    @NonNull
    private final Context context;

    private UserPropertyEditor(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Each call gives a new editor with its own pending values.
     */
    static UserPropertyEditor create(@NonNull Context context) {
        return new UserPropertyEditor(context);
    }

    @NonNull
    @Override
    public RequestFactory.RequestBuilder setTag(@NonNull String id) {
        this.customerUserId = id;
        return this;
    }

    @NonNull
    @Override
    public RequestFactory.RequestBuilder setEnabled(boolean state) {
        this.gdprState = state;
        return this;
    }

    @NonNull
    @Override
    public RequestFactory.RequestBuilder reset() {
        // Only sets the flag; values already set stay and are sent too.
        this.initRequested = true;
        return this;
    }

    @Override
    public void apply() {
        final Bundle bundle = new Bundle();

        // Runs first and independently of the provider call below.
        if (initRequested != null && initRequested) {
            AutopilotProvider.markInitialized();
        }
        // Becomes true once any value is added to the bundle; with none, no call is made.
        boolean shouldSend = false;
        if (!TextUtils.isEmpty(customerUserId)) {
            bundle.putString(
                    "EXTRA_KEY_CUSTOMER_USERID_VALUE",
                    customerUserId
            );
            shouldSend = true;
        }

        if (gdprState != null) {
            bundle.putBoolean(
                    "EXTRA_KEY_GDPR_STATE_VALUE",
                    gdprState
            );
            shouldSend = true;
        }

        if (!TextUtils.isEmpty(customerUserIdV2)) {
            bundle.putString(
                    "EXTRA_KEY_CUSTOMER_USERID_V2_VALUE",
                    customerUserIdV2
            );
            shouldSend = true;
        }

        if (!TextUtils.isEmpty(androidId)) {
            bundle.putString(
                    "EXTRA_KEY_ANDROID_ID_VALUE",
                    androidId
            );
            shouldSend = true;
        }

        if (!TextUtils.isEmpty(imei)) {
            bundle.putString(
                    "EXTRA_KEY_IMEI_PRIMARY_VALUE",
                    imei
            );
            shouldSend = true;
        }

        if (!TextUtils.isEmpty(oaid)) {
            bundle.putString(
                    "EXTRA_KEY_OAID_VALUE",
                    oaid
            );
            shouldSend = true;
        }

        if (!TextUtils.isEmpty(appsflyerId)) {
            bundle.putString(
                    "EXTRA_KEY_AF_ID",
                    appsflyerId
            );
            shouldSend = true;
        }

        // Copied into an `ArrayList` because `putStringArrayList` takes that type.
        if (!CollectionUtils.isNullOrEmpty(imeiOthers)) {
            bundle.putStringArrayList(
                    "EXTRA_KEY_IMEI_OTHER_VALUE",
                    new ArrayList<>(imeiOthers)
            );
            shouldSend = true;
        }

        // Fields are not cleared afterwards, so a second `apply` sends the same values again.
        if (shouldSend) {
            ProviderCaller.call(
                    context,
                    AutopilotProvider.getAuthorityUri(context),
                    "CALL_EDIT_USER_PROPERTY",
                    null,
                    bundle
            );
        }
    }
}
