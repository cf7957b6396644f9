/*
 * Broadcast receiver that forcibly ends the current session. A null context is passed on as null,
 * and SessionManager then falls back to the app-wide context.
 */
package com.pelvinia.app.framework.inner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PendingSessionEndReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Context applicationContext = null;
        if (context != null) {
            applicationContext = context.getApplicationContext();
        }
        SessionManager.getInstance(applicationContext).forceEndSession();
    }
}
