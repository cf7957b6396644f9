/*
 * Collects typed properties and sends them in one provider call. Each put stores into a per-type
 * map, where a repeated name replaces the earlier value, and returns the builder for chaining.
 * apply wraps the non-empty maps and a non-empty account id into a Bundle and passes it to
 * ProviderCaller.call with the method name CALL_EDIT_CUSTOM_AUDIENCE and the authority from
 * AutopilotProvider. AudienceBuilderFactory creates a new instance for each edit call.
 */
package com.briverex.alliance.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.EditorProvider;
import app.config.json.ProviderCaller;

import java.util.HashMap;
import java.util.Map;

public class CustomAudienceBuilder implements EditorProvider.Editor {
    /**
     * HashMap accepts a null value, so putString(name, null) is kept and sent as a null string.
     */
    private Map<String, String> stringProperties = new HashMap<>();
    private Map<String, Double> doubleProperties = new HashMap<>();
    private Map<String, Boolean> booleanProperties = new HashMap<>();
    private Map<String, Integer> intProperties = new HashMap<>();

    @NonNull
    private final Context context;
    @Nullable
    private final String accountId;

    static CustomAudienceBuilder create(@NonNull Context context, @Nullable String accountId) {
        return new CustomAudienceBuilder(context, accountId);
    }

    private CustomAudienceBuilder(@NonNull Context context, @Nullable String accountId) {
        this.context = context;
        this.accountId = accountId;
    }

    @Override
    public EditorProvider.Editor putString(@NonNull String name, @Nullable String value) {
        stringProperties.put(name, value);
        return this;
    }

    @Override
    public EditorProvider.Editor putDouble(@NonNull String name, double value) {
        doubleProperties.put(name, value);
        return this;
    }

    @Override
    public EditorProvider.Editor putInt(@NonNull String name, int value) {
        intProperties.put(name, value);

        return this;
    }

    /**
     * The maps are not cleared, so a second apply sends the same values again. Example:
     * putString("tier", "gold").putInt("level", 3).apply() with an account id sends that id, a
     * string bundle {tier=gold} and an int bundle {level=3} under EXTRA_KEY_LEVEL_PROPERTIES, with
     * no double or boolean bundle.
     */
    @Override
    public void apply() {
        Bundle extraBundle = new Bundle();
        if (!TextUtils.isEmpty(accountId)) {
            extraBundle.putString("EXTRA_KEY_ACCOUNT_ID", accountId);
        }
        if (stringProperties.size() > 0) {
            Bundle stringBundle = new Bundle();
            for (Map.Entry<String, String> entry : stringProperties.entrySet()) {
                stringBundle.putString(entry.getKey(), entry.getValue());
            }
            extraBundle.putBundle("EXTRA_KEY_STRING_PROPERTIES", stringBundle);
        }
        if (doubleProperties.size() > 0) {
            Bundle doubleBundle = new Bundle();
            for (Map.Entry<String, Double> entry : doubleProperties.entrySet()) {
                // Unboxing cannot fail here because putDouble only stores primitive values.
                doubleBundle.putDouble(entry.getKey(), entry.getValue());
            }
            extraBundle.putBundle("EXTRA_KEY_DOUBLE_PROPERTIES", doubleBundle);
        }
        if (booleanProperties.size() > 0) {
            Bundle boolBundle = new Bundle();
            for (Map.Entry<String, Boolean> entry : booleanProperties.entrySet()) {
                boolBundle.putBoolean(entry.getKey(), entry.getValue());
            }
            extraBundle.putBundle("EXTRA_KEY_BOOLEAN_PROPERTIES", boolBundle);
        }
        if (intProperties.size() > 0) {
            Bundle intBundle = new Bundle();
            for (Map.Entry<String, Integer> entry : intProperties.entrySet()) {
                intBundle.putInt(entry.getKey(), entry.getValue());
            }
            extraBundle.putBundle("EXTRA_KEY_LEVEL_PROPERTIES", intBundle);
        }
        ProviderCaller.call(context, AutopilotProvider.getAuthorityUri(context), "CALL_EDIT_CUSTOM_AUDIENCE", null, extraBundle);
    }

    /**
     * Delegates to apply, which sends the pending values and leaves the maps unchanged.
     */
    @Deprecated
    @Override
    public void clear() {
        apply();
    }
}
