// Stand-in for SafeDK's DexBridge (injected by the SafeDK build tool, not public): does nothing.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {

    public static void appClassOnCreateBefore(Context context) {
    }
}
