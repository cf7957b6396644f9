package com.briverex.alliance.core.command.autopilot;

import android.content.Context;
import android.os.Bundle;

import com.briverex.alliance.core.AutopilotProvider;
import com.briverex.alliance.core.module.LazyModuleProvider;
import com.briverex.alliance.core.module.ModuleHandler;

/**
 * Starts a session on the shared AutopilotProvider handler with the session duration the args
 * carry (0 when args are null), and no result is returned.
 */
public class SessionStartCommand extends LazyModuleProvider<ModuleHandler> {

    @Override
    public ModuleHandler create(Context context) {
        return new ModuleHandler(context) {
            @Override
            public Bundle handle(Bundle args) {
                AutopilotProvider
                        .getHandler()
                        .startSession(args != null ? args.getLong("EXTRA_KEY_SESSION_DURATION_IN_MILLIS") : 0L);
                return null;
            }
        };
    }
}
