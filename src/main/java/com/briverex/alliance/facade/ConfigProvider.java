package com.briverex.alliance.facade;

import androidx.annotation.NonNull;

/**
 * Custom audience properties of an account; writes take effect on apply.
 */
public interface ConfigProvider {
    ConfigEditor getEditor();

    interface ConfigEditor {
        @NonNull
        ConfigEditor putString(@NonNull String key, @NonNull String value);

        @NonNull
        ConfigEditor putDouble(@NonNull String key, double value);

        @NonNull
        ConfigEditor putInt(@NonNull String key, int value);

        @NonNull
        ConfigEditor putBoolean(@NonNull String key, boolean value);

        void apply();
    }
}
