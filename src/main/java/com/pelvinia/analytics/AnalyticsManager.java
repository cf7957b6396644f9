/*
 * Lazily created singleton that owns the EventReporter. Events pass the consent check on the
 * caller's thread, then run on a background task that creates the reporter on first use and
 * reports. Start and restart create the reporter synchronously if needed and open a session.
 */
package com.pelvinia.analytics;

import android.content.Context;

import com.pelvinia.app.framework.AppContextProvider;
import com.pelvinia.app.framework.PermissionManager;
import com.pelvinia.common.data.BackgroundTasks;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsManager {
    private static AnalyticsManager instance;
    private EventReporter reporter;
    private boolean initialized = false;

    private AnalyticsManager() {}

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first context passed in is used; later calls keep the existing reporter.
     */
    private synchronized void init(Context context) {
        if(!initialized){
            reporter=new EventReporter(context);
            initialized=true;
        }
    }

    public void track(final String eventId, final Map<String, String> params) {
        // Consent is read when the event is queued, so an event dropped here is not retried after
        // consent is later granted.
        if(PermissionManager.getConsentState()!= PermissionManager.PermissionStatus.ACCEPTED){
            return;
        }
        BackgroundTasks.execute(new Runnable() {
            @Override
            public void run() {
                init(AppContextProvider.getAppContext());
                reporter.report(eventId,params);
            }
        });
    }

    public void trackPairs(String eventId,String ...pairs) {
        Map<String,String> params=new HashMap<>();
        if(pairs!=null){
            // A trailing key without a value is ignored
            int length=pairs.length;
            // For example ("a","1","b") drops the last element and yields {a=1}; a repeated key
            // keeps its later value, and null pairs give an empty map.
            if(length%2!=0){
                length--;
            }
            for(int i=0;i<length;i+=2){
                params.put(pairs[i],pairs[i+1]);
            }
        }

        track(eventId,params);
    }

    public void start(Context context) {
        init(context);
        reporter.start(context);
    }

    /**
     * Nothing to stop while tracking never started.
     */
    public synchronized void stop() {
        if (reporter != null) {
            reporter.stop();
        }
    }

    public void restart(Context context) {
        // Same steps as start; the consent check in Analytics applies to startTracking only, not
        // to restartTracking.
        init(context);
        reporter.start(context);
    }
}
