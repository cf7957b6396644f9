package app.config.json;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.base.log.Logger2;

/**
 * Calls a method of a content provider of this app.
 */
public final class ProviderCaller {

    private ProviderCaller() {
    }

    /**
     * Never returns null: a failed call or a null reply gives an empty Bundle.
     */
    @NonNull
    public static Bundle call(@NonNull Context context, @NonNull Uri uri, @NonNull String method,
                              @Nullable String arg, @Nullable Bundle extras) {
        try {
            Bundle result = context.getContentResolver().call(uri, method, arg, extras);
            if (result != null) {
                return result;
            }
        } catch (Exception e) {
            Logger2.error("AP_ProviderCaller", "call %s on %s failed: %s", method, uri, e);
        }
        return new Bundle();
    }
}
