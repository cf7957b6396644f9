package com.briverex.alliance.core.command.autopilot;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.briverex.alliance.core.module.ModuleHandler;
import com.briverex.alliance.core.module.ModuleProvider;

/**
 * Reports the session-end delay in milliseconds. The stored value is read as seconds from a
 * private SharedPreferences file, defaults to 10, and is multiplied by 1000. For example, with
 * nothing stored the Bundle holds 10000 under EXTRA_GET_SESSION_END_DELAY.
 */
public class SessionEndDelayProvider implements ModuleProvider<ModuleHandler> {

    @Override
    public ModuleHandler get(Context context) {
        return new ModuleHandler(context) {
            @Override
            public Bundle handle(Bundle params) {
                Bundle bundle = new Bundle();
                // The stored value is in seconds and the returned one in milliseconds.
                bundle.putLong("EXTRA_GET_SESSION_END_DELAY", getSessionEndDelay() * 1000);
                return bundle;
            }

            private SharedPreferences getPrefs(@NonNull Context context) {
                return context.getSharedPreferences("PREFS_AUTO_PILOT", Context.MODE_PRIVATE);
            }

            // Reads the handler's own context, not the provider's, through the getPrefs helper.
            int getSessionEndDelay() {
                SharedPreferences prefs = getPrefs(getContext());
                return prefs.getInt("prefs_key_session_end_delay", 10);
            }
        };
    }
}
