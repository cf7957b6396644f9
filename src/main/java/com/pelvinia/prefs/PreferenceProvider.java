/*
 * Implements PreferenceStore on top of one Android SharedPreferences file per instance. getDefault
 * hands out a single shared instance backed by the "<package>_preferences" file, while open
 * creates a fresh wrapper for any named file. A null context falls back to the application
 * context. Reads go straight to SharedPreferences, and every write uses apply, so changes are
 * visible in memory at once and reach disk asynchronously.
 */
package com.pelvinia.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.pelvinia.app.framework.AppContextProvider;

public class PreferenceProvider extends PreferenceStore {

    private static PreferenceProvider instance;

    private SharedPreferences preferences;

    private PreferenceProvider(@Nullable Context context) {
        if(context == null) context = AppContextProvider.getAppContext();

        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private PreferenceProvider(@Nullable Context context, String name) {
        if(context == null) context = AppContextProvider.getAppContext();

        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PreferenceStore getDefault(Context context) {
        // Double-checked lazy creation: only the first call uses its context, and later calls
        // ignore their argument.
        if (instance == null) {
            synchronized (PreferenceProvider.class) {
                if (instance == null)
                    instance = new PreferenceProvider(context);
            }
        }
        return instance;
    }

    public static PreferenceProvider open(Context context, String str) {
        // Each call builds a new wrapper. The platform shares SharedPreferences objects for the
        // same name, so wrappers over one name see each other's writes.
        return new PreferenceProvider(context, str);
    }

    @Override
    public void clear() {
        // Removes every key in this file, not only those written through this wrapper.
        preferences.edit().clear().apply();
    }

    @Override
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    @Override
    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public void registerChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // SharedPreferences does not hold a strong reference to the listener, so the caller must
        // keep its own reference for the listener to keep firing.
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }
}
