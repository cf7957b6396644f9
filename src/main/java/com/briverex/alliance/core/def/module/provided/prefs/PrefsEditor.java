/*
 * Editor for typed preference values; clear and each put return an editor so calls can be chained
 * before apply, which returns nothing.
 */
package com.briverex.alliance.core.def.module.provided.prefs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface PrefsEditor {
    @NonNull PrefsEditor clear();
    void apply();
    @NonNull PrefsEditor putBoolean(@NonNull String key, boolean value);
    @NonNull PrefsEditor putDouble(@NonNull String key, double value);
    @NonNull PrefsEditor putInt(@NonNull String key, int value);
    @NonNull PrefsEditor putString(@NonNull String key, @Nullable String value);
}
