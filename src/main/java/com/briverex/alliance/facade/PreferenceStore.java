package com.briverex.alliance.facade;

import androidx.annotation.NonNull;

import java.util.Set;

/**
 * Identity and consent properties of the SDK; writes take effect on apply.
 */
public interface PreferenceStore {
    PreferenceEditor edit();

    interface PreferenceEditor {
        @NonNull
        PreferenceEditor remove(@NonNull String customerUserId);

        @NonNull
        PreferenceEditor putBoolean(boolean gdprGranted);

        @NonNull
        PreferenceEditor putAlias(@NonNull String customerUserIdV2);

        @NonNull
        PreferenceEditor putReference(@NonNull String androidId);

        @NonNull
        PreferenceEditor putStringSet(@NonNull String primaryImei, @NonNull Set<String> otherImeis);

        @NonNull
        PreferenceEditor putString(@NonNull String oaid);

        @NonNull
        PreferenceEditor putTag(@NonNull String appsFlyerId);

        void apply();
    }
}
