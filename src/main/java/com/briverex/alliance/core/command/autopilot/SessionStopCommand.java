/*
 * Stops the current session on the shared AutopilotProvider handler each time it is handled. args
 * are ignored and no result bundle is returned. The context is used only to construct the
 * ModuleHandler.
 */
package com.briverex.alliance.core.command.autopilot;

import android.content.Context;
import android.os.Bundle;

import com.briverex.alliance.core.AutopilotProvider;
import com.briverex.alliance.core.module.LazyModuleProvider;
import com.briverex.alliance.core.module.ModuleHandler;

public class SessionStopCommand extends LazyModuleProvider<ModuleHandler> {

    @Override
    public ModuleHandler create(final Context context) {
        return new ModuleHandler(context) {
            @Override
            public Bundle handle(Bundle args) {
                AutopilotProvider
                        .getHandler()
                        .stopSession();
                return null;
            }
        };
    }
}
