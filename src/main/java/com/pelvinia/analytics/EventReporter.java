/*
 * Wraps the FlurryAnalytics store. Each event is merged with two segment parameters from
 * configuration and capped before logging. A session start opens a store session and fires the
 * install report plus the standard session-start events. The constructor also registers a receiver
 * that, once configuration has loaded, draws and persists a one-time boolean under the flyer
 * preference key.
 */
package com.pelvinia.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelvinia.common.config.ConfigFacade;
import com.pelvinia.analytics.flurry.FlurryAnalytics;
import com.pelvinia.analytics.install.InstallTracker;
import com.pelvinia.events.SecurityPermission;
import com.pelvinia.prefs.PreferenceProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class EventReporter {
    private FlurryAnalytics store;

    public EventReporter(Context context) {
        store = new FlurryAnalytics(context);

        IntentFilter filter = new IntentFilter("bf.commons.config.CONFIG_LOAD_FINISHED");
        // Only broadcasts from senders holding the permission named by SecurityPermission are
        // delivered to this receiver.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The flag is drawn once and then kept, because later broadcasts find the key
                // present. nextInt(100) gives 0 to 99, so the default probability of 100 always
                // stores true and 0 always stores false; with 30 it is true about 30% of the time.
                if (!PreferenceProvider.getDefault(context).contains("com.ihs.should.send.flyer")) {
                    Random random = new Random(System.currentTimeMillis());
                    int randomLong = random.nextInt(100);
                    int flyerSendProbability = ConfigFacade.getInt(100,"libCommons", "Analytics", "FlyerSendProbability");
                    PreferenceProvider.getDefault(context).putBoolean("com.ihs.should.send.flyer", randomLong < flyerSendProbability);
                }
            }
        }, filter, SecurityPermission.getPermissionName(context), null);
    }

    public void report(String eventId, Map<String, String> params) {
        final int FLURRY_PARAM_COUNT_MAX = 10;
        Map<String, String> eventIDPricingParams = new HashMap<>();
        eventIDPricingParams.put("UserSegment", ConfigFacade.getStringWithDefault("NormalUser","SegmentName"));
        eventIDPricingParams.put("3rdChannel", ConfigFacade.getStringWithDefault("GP","libCommons", "Market", "3rdChannel"));

        AnalyticsEvents.logDebugEvent(eventId, eventIDPricingParams, params);

        if (params != null && params.size() > 0) {
            // Keep at most FLURRY_PARAM_COUNT_MAX parameters in total
            int left = FLURRY_PARAM_COUNT_MAX - eventIDPricingParams.size();
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

            while (iterator.hasNext() && left > 0) {
                Map.Entry<String, String> entry = iterator.next();
                eventIDPricingParams.put(entry.getKey(), entry.getValue());
                left--;
            }

            iterator.hasNext();
        }
        store.logEvent(eventId, eventIDPricingParams);
    }

    public synchronized void start(Context context) {
        String startMessage = "start() start, thread id = " + Thread.currentThread().getId();
        store.startSession(context);

        InstallTracker.reportInstall(context);
        AnalyticsEvents.reportAppOpened();
        AnalyticsEvents.reportMarketInfo();
        AnalyticsEvents.reportRestrictedUserInfo();

        String stopMessage = "start() stop, thread id = " + Thread.currentThread().getId();
    }

    public synchronized void stop() {
        store.endSession();
    }
}
