package com.briverex.alliance.core.command.autopilot;

import android.content.Context;
import android.os.Bundle;

import com.briverex.alliance.core.module.ModuleHandler;
import com.briverex.alliance.core.module.ModuleProvider;
import com.briverex.alliance.facade.ApSdk;

import autopilot.base.log.Logger2;

/**
 * Starts the SDK heartbeat the first time the schedule-refresh action is handled and ignores later
 * calls. The guard is a static flag, so it spans every provider instance and handler in the
 * process.
 */
public class ScheduleRefreshProvider implements ModuleProvider<ModuleHandler> {
    /**
     * Set once the heartbeat has been started; nothing shown resets it, so it stays true for the
     * life of the process.
     */
    private static boolean scheduled;

    @Override
    public ModuleHandler get(Context context) {
        return new ModuleHandler(context) {
            @Override
            public Bundle handle(Bundle params) {
                // The debug line is written on every call, including the ignored repeats.
                Logger2.debug("Autopilot-Fetch", "Enable schedule refresh config.");
                if (scheduled) {
                    // do not start it multiple times;
                    return null;
                }
                ApSdk.getInstance().startHeartbeat();
                scheduled = true;
                return null;
            }
        };
    }
}
