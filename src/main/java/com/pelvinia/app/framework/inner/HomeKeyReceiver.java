/*
 * Detects the Home key by listening for the system close-system-dialogs broadcast and setting a
 * flag when its reason extra is "homekey". register clears the flag and registers the listener on
 * the application context. unregister removes the listener but keeps the flag, so the flag can
 * still be read after unregistering.
 */
package com.pelvinia.app.framework.inner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyReceiver {

    private Context context;
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    private boolean homeKeyPressed;

    public HomeKeyReceiver(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public boolean isHomeKeyPressed() {
        return homeKeyPressed;
    }

    public void register() {
        homeKeyPressed = false;
        // The listener is built lazily and reused until unregister clears the reference.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                        return;
                    }
                    String reason = intent.getStringExtra("reason");
                    if (reason == null) {
                        return;
                    }
                    // Any other reason leaves the flag as it was.
                    if (reason.equals("homekey")) {
                        homeKeyPressed = true;
                    }
                }
            };
        }
        context.getApplicationContext().registerReceiver(receiver, filter);
    }

    public void unregister() {
        if (receiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            receiver = null;
        }
    }
}
