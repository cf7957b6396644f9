/*
 * Static entry point to two EventDispatcher registries. Six config and session event names arrive
 * as system broadcasts. Subscribing to any of them registers one shared BroadcastReceiver, limited
 * to senders holding the package's framework permission. That receiver turns each intent's extras
 * into EventParams and dispatches them to the session registry. All other names go to the general
 * registry, which publish feeds directly with no data.
 */
package com.pelvinia.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelvinia.app.framework.AppContextProvider;
import com.pelvinia.common.data.EventParams;

public class EventBus {
    private static final EventDispatcher generalRegistry = new EventDispatcher();
    private static final EventDispatcher sessionRegistry = new EventDispatcher();

    private static BroadcastReceiver receiver = null;

    /***
     * Subscribes an event.
     *
     * @param event String
     * @param listener EventListener
     */
    public synchronized static void subscribe(String event, EventListener listener) {
        // Config and session events arrive as broadcasts; the receiver is registered on the first such subscription.
        if ("bf.commons.config.CONFIG_CHANGED".equals(event)
                || "bf.commons.config.CONFIG_LOAD_FINISHED".equals(event)
                || "bf.app.session.SESSION_START".equals(event)
                || "bf.app.session.SESSION_END".equals(event)
                || "bf.diverse.session.SESSION_START".equals(event)
                || "bf.diverse.session.SESSION_END".equals(event)) {
            // Created and registered at most once per process, since the method is synchronized
            // and the field static; the filter lists all six actions whichever one was requested.
            if (receiver == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("bf.commons.config.CONFIG_CHANGED");
                intentFilter.addAction("bf.commons.config.CONFIG_LOAD_FINISHED");
                intentFilter.addAction("bf.app.session.SESSION_START");
                intentFilter.addAction("bf.app.session.SESSION_END");
                intentFilter.addAction("bf.diverse.session.SESSION_START");
                intentFilter.addAction("bf.diverse.session.SESSION_END");

                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        EventParams data = null;
                        if ("bf.app.session.SESSION_START".equals(intent.getAction())
                                || "bf.app.session.SESSION_END".equals(intent.getAction())) {
                            // Session start and end carry the session ID, 0 when the intent has
                            // none; CONFIG_LOAD_FINISHED carries BF.IS_SUCCESS, false when absent;
                            // the other actions dispatch with null data.
                            data = new EventParams();

                            data.putInt("bf.app.session.SESSION_ID", intent.getIntExtra("bf.app.session.SESSION_ID", 0));
                        } else if ("bf.commons.config.CONFIG_LOAD_FINISHED".equals(intent.getAction())) {
                            data = new EventParams();

                            data.putBoolean("BF.IS_SUCCESS", intent.getBooleanExtra("BF.IS_SUCCESS", false));
                        }

                        // Runs on the main thread, because registration passes no scheduler
                        // handler.
                        sessionRegistry.dispatch(intent.getAction(), data);
                    }
                };

                // Only broadcasts from senders holding the permission built by SecurityPermission
                // are delivered.
                AppContextProvider.getAppContext().registerReceiver(receiver, intentFilter, SecurityPermission.getPermissionName(AppContextProvider.getAppContext()), null);
            }

            sessionRegistry.subscribe(event, listener);
        } else {
            generalRegistry.subscribe(event, listener);
        }
    }

    /***
     * Publish an event.
     * @param event String
     */
    public static void publish(String event) {
        // Reaches only the general registry, so publishing one of the six broadcast names here
        // does not notify their subscribers.
        generalRegistry.publish(event);
    }
}
