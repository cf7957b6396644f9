/*
 * On each call, logs a debug line and calls flush on the shared ApSdk instance, ignoring args and
 * returning null. Unlike the lazy commands, get builds a new handler every time it is called.
 */
package com.briverex.alliance.core.command.autopilot;

import android.content.Context;
import android.os.Bundle;

import com.briverex.alliance.core.module.ModuleHandler;
import com.briverex.alliance.core.module.ModuleProvider;
import com.briverex.alliance.facade.ApSdk;

import autopilot.base.log.Logger2;

public class FrameworkConfigCommand implements ModuleProvider<ModuleHandler> {

    @Override
    public ModuleHandler get(Context context) {
        return new ModuleHandler(context) {
            @Override
            public Bundle handle(Bundle args) {
                Logger2.debug("Autopilot-Fetch-FRAMEWORK",
                        "CALL_REQUEST_REMOTE_CONFIG_FRAMEWORK GET ");
                ApSdk.getInstance().flush();
                return null;
            }
        };
    }
}
