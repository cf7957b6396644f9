/*
 * Reports whether the app is debuggable, caching the manifest flag after the first successful
 * read. isEnabled follows that flag while no explicit state is set.
 */
package com.pelvinia.common.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.pelvinia.app.framework.AppContextProvider;

public class DebugLog {

    private static enum DebugState{
        NOT_SET,
        ENABLED,
        DISABLED
    }

    private static boolean initialized = false;
    private static boolean debuggable = false;

    /**
     * 持有全局的当前的debug状态
     */
    private static DebugState state = DebugState.NOT_SET;

    public static boolean checkDebuggable() {
        if(initialized) return debuggable;

        Context context = AppContextProvider.getAppContext();
        // Without an app context the answer is false and nothing is cached, so a later call tries
        // again.
        if(context == null) return false;

        debuggable = (0 != (AppContextProvider.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        initialized = true;
        return debuggable;
    }

    public static boolean isEnabled() {
        if(state == DebugState.NOT_SET) {
            return DebugLog.checkDebuggable();
        }

        return state == DebugState.ENABLED;
    }
}
