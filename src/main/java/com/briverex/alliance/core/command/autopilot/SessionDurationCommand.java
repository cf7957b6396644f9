/*
 * Passes a session duration in milliseconds from args to setSessionDuration on the shared
 * AutopilotProvider handler, and returns no result.
 */
package com.briverex.alliance.core.command.autopilot;

import android.content.Context;
import android.os.Bundle;

import com.briverex.alliance.core.AutopilotProvider;
import com.briverex.alliance.core.module.LazyModuleProvider;
import com.briverex.alliance.core.module.ModuleHandler;

public class SessionDurationCommand extends LazyModuleProvider<ModuleHandler> {

    @Override
    public ModuleHandler create(Context context) {
        return new ModuleHandler(context) {
            @Override
            public Bundle handle(Bundle args) {
                // Null args and a missing key both send 0. For example, an empty bundle sends 0,
                // while a bundle holding 5000 under the key sends 5000.
                long duration = 0L;
                if (args != null && args.containsKey("EXTRA_KEY_SESSION_DURATION_IN_MILLIS")) {
                    duration = args.getLong("EXTRA_KEY_SESSION_DURATION_IN_MILLIS");
                }
                AutopilotProvider
                        .getHandler()
                        .setSessionDuration(duration);
                return null;
            }
        };
    }
}
