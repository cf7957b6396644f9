package com.briverex.alliance.core.identity.uid.store.sync.backup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Backup copy of the ap_uid in a preferences file of its own.
 */
public final class AutoPilotIdStore {
    private static final String FILE = "PREFS_AUTO_PILOT_ID";
    private static final String KEY_AP_UID = "KEY_AP_UID";

    private AutoPilotIdStore() {
    }

    @Nullable
    public static String load(@NonNull Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY_AP_UID, null);
    }

    public static void save(@NonNull Context context, @Nullable String uid) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY_AP_UID, uid).apply();
    }
}
