/*
 * Abstract key-value settings API with typed getters, which return a caller-given default for
 * missing keys, and matching typed setters. Its static factories delegate to PreferenceProvider:
 * forName opens a store for a named file, and getDefault returns the shared default store.
 */
package com.pelvinia.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

public abstract class PreferenceStore {

    /**
     * Returns a new object on every call, yet callers that repeat the lookup, as AppIdentity does,
     * still read the same underlying file.
     */
    public static PreferenceStore forName(@Nullable Context context, String name) {
        return PreferenceProvider.open(context, name);
    }

    public static PreferenceStore getDefault(Context context) {
        return PreferenceProvider.getDefault(context);
    }

    public abstract void clear();

    public abstract boolean contains(String key);

    public abstract boolean getBoolean(String key, boolean defValue);

    public abstract float getFloat(String key, float defValue);

    public abstract int getInt(String key, int defValue);

    public abstract long getLong(String key, long defValue);

    public abstract String getString(String key, String defValue);

    public abstract void putBoolean(String key, boolean value);

    public abstract void putFloat(String key, float value);

    public abstract void putInt(String key, int value);

    public abstract void putLong(String key, long value);

    public abstract void putString(String key, String value);

    public abstract void registerChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener);
}
