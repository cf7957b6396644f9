/*
 * Copies identity and consent values from the params into the SDK's preference store through one
 * editor, applied once at the end. Each value is written only if its key is present in the params.
 * String values must also be non-empty. The edit-user-property and set-customer-user-id actions
 * both use this class, so either can carry any mix of these keys.
 */
package com.briverex.alliance.core.command.autopilot;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.briverex.alliance.core.module.ModuleHandler;
import com.briverex.alliance.facade.ApSdk;
import com.briverex.alliance.facade.PreferenceStore;
import com.briverex.alliance.facade.PreferenceStore.PreferenceEditor;

import autopilot.base.log.Logger2;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class UserPropertyUpdater extends ModuleHandler {
    UserPropertyUpdater(Context context) {
        super(context);
    }

    private void applyAfId(Bundle params, PreferenceEditor editor) {
        // Each apply method first checks containsKey, so a value absent from the params leaves the
        // stored one untouched instead of clearing it.
        if (!params.containsKey("EXTRA_KEY_AF_ID")) {
            return;
        }

        String afId = params.getString("EXTRA_KEY_AF_ID");
        if (!TextUtils.isEmpty(afId)) {
            editor.putTag(afId);
        }
    }

    private void applyAndroidId(Bundle params, PreferenceEditor editor) {
        if (!params.containsKey("EXTRA_KEY_ANDROID_ID_VALUE")) {
            return;
        }

        String androidId = params.getString("EXTRA_KEY_ANDROID_ID_VALUE");
        if (!TextUtils.isEmpty(androidId)) {
            editor.putReference(androidId);
        }
    }

    private void applyCustomerUserId(Bundle params, PreferenceEditor editor) {
        if (!params.containsKey("EXTRA_KEY_CUSTOMER_USERID_VALUE")) {
            return;
        }

        String customerId = params.getString("EXTRA_KEY_CUSTOMER_USERID_VALUE");
        if (!TextUtils.isEmpty(customerId)) {
            // A non-empty value is passed to the editor's remove method.
            editor.remove(customerId);
        }
    }

    private void applyCustomerUserIdV2(Bundle params, PreferenceEditor editor) {
        if (!params.containsKey("EXTRA_KEY_CUSTOMER_USERID_V2_VALUE")) {
            return;
        }

        String aliasId = params.getString("EXTRA_KEY_CUSTOMER_USERID_V2_VALUE");
        if (!TextUtils.isEmpty(aliasId)) {
            editor.putAlias(aliasId);
        }
    }

    private void applyGdprState(@NonNull Bundle params, PreferenceEditor editor) {
        if (!params.containsKey("EXTRA_KEY_GDPR_STATE_VALUE")) {
            return;
        }

        // Unlike the string fields there is no emptiness check; a present key holding a
        // non-boolean value reads as false and is written as false.
        boolean isEnable = params.getBoolean("EXTRA_KEY_GDPR_STATE_VALUE");
        Logger2.debug("Autopilot-GDPR", "GDPR new status is : %s", isEnable);
        editor.putBoolean(isEnable);
    }

    private void applyImei(Bundle params, PreferenceEditor editor) {
        if (!params.containsKey("EXTRA_KEY_IMEI_PRIMARY_VALUE")) {
            return;
        }

        String primaryImei = params.getString("EXTRA_KEY_IMEI_PRIMARY_VALUE");
        if (!TextUtils.isEmpty(primaryImei)) {
            List<String> otherImeis = params.getStringArrayList("EXTRA_KEY_IMEI_OTHER_VALUE");
            // A primary value with no list of others is written with an empty set, and duplicates
            // in the list collapse when copied into the HashSet; for example, ["a", "a", "b"]
            // becomes a set of two.
            if (otherImeis == null) {
                otherImeis = Collections.emptyList();
            }

            Set<String> imeis = new HashSet<>(otherImeis);
            editor.putStringSet(primaryImei, imeis);
        }
    }

    private void applyOaid(Bundle params, PreferenceEditor editor) {
        if (!params.containsKey("EXTRA_KEY_OAID_VALUE")) {
            return;
        }

        String oaid = params.getString("EXTRA_KEY_OAID_VALUE");
        if (!TextUtils.isEmpty(oaid)) {
            editor.putString(oaid);
        }
    }

    @Override
    public Bundle handle(Bundle params) {
        // With no params or no preference store, nothing is written and null is returned.
        if (params == null) {
            return null;
        }
        PreferenceStore preferenceStore = ApSdk.getInstance().getPreferences();
        PreferenceEditor editor;
        if (preferenceStore == null) {
            return null;
        } else {
            editor = preferenceStore.edit();
        }

        // All seven appliers write to the same editor before the single apply, so their changes
        // are committed together.
        applyCustomerUserId(params, editor);
        applyGdprState(params, editor);
        applyCustomerUserIdV2(params, editor);
        applyAndroidId(params, editor);
        applyImei(params, editor);
        applyOaid(params, editor);
        applyAfId(params, editor);
        editor.apply();
        return null;
    }
}
