/*
 * Builds the standard session-start events (bucketed usage statistics, market data and the config
 * source) and hands them to Analytics, which queues them for reporting. EventReporter.start calls
 * the three report methods in sequence. EventReporter.report calls logDebugEvent for every event,
 * and it returns at once unless the build is debuggable.
 */
package com.pelvinia.analytics;

import android.os.Build;
import android.text.TextUtils;

import com.pelvinia.app.framework.AppSessionTracker;
import com.pelvinia.common.config.ConfigFacade;
import com.pelvinia.country.CountryCodeManager;
import com.pelvinia.common.data.DebugLog;
import com.pelvinia.common.data.MarketUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class AnalyticsEvents {
    public static void reportAppOpened() {
        Map<String, String> params = new HashMap<>();

        int count = AppSessionTracker.getCount();
        String usageCount;
        // Session counts fall into fixed ranges so the parameter has few distinct values; for
        // example 7 sessions give "5-9" and 120 give "100+".
        if (count < 5) {
            usageCount = "0-4";
        } else if (count >= 5 && count < 10) {
            usageCount = "5-9";
        } else if (count >= 10 && count < 50) {
            usageCount = "10-49";
        } else if (count >= 50 && count < 100) {
            usageCount = "50-99";
        } else {
            usageCount = "100+";
        }
        params.put("UsageCount", usageCount);

        // The fractional part is dropped before bucketing, and the labels read the value as
        // seconds, so 450 yields "5-10min" and anything over 3600 yields "1hour+".
        int rate = (int) AppSessionTracker.getRate();
        String usageTime;
        if (rate <= 300) {
            usageTime = "0-5min";
        } else if (rate > 300 && rate <= 600) {
            usageTime = "5-10min";
        } else if (rate > 600 && rate <= 1800) {
            usageTime = "10-30min";
        } else if (rate > 1800 && rate <= 3600) {
            usageTime = "30-60min";
        } else {
            usageTime = "1hour+";
        }
        params.put("UsageTime", usageTime);

        params.put("Firmware", Build.VERSION.RELEASE);

        long createMills = AppSessionTracker.getDuration();
        long now = System.currentTimeMillis();
        long usageDays = 0;
        // Days are counted on whole-day boundaries of epoch time, counting both ends: a start late
        // on one day and an open early the next give 2, not 1. A start time equal to or later than
        // now leaves the count at 0.
        if (now > createMills) {
            long day = 24L * 60 * 60 * 1000;
            usageDays = now / day - createMills / day + 1L;
        }
        params.put("UsageDays", String.valueOf(usageDays));


        Analytics.logEventWithParams("App_Opened", params);
    }

    public static void reportMarketInfo() {
        Map<String,String> params = new HashMap<>();
        params.put("CurrentMarket", MarketUtils.getDefaultMarket());
        params.put("Market",MarketUtils.getOriginalMarket());
        // The group is extracted from the original market, not from the current default one.
        params.put("MarketGroup",MarketUtils.extractPrefix(MarketUtils.getOriginalMarket()));
        params.put("Location",CountryCodeManager.getInstance().getCountryCode());
        Analytics.logEventWithParams("MarketInfo",params);
    }

    public static void reportRestrictedUserInfo() {
        String value= ConfigFacade.getConfigSource();
        // The event is skipped when no config source is known, so an empty value is never
        // reported.
        if(!TextUtils.isEmpty(value)){
            Analytics.logEventPairs("RestrictedUserInfo","ConfigSource",value);
        }
    }

    public static void logDebugEvent(String eventID, Map<String, String> primary, Map<String, String> target) {
        if(!DebugLog.checkDebuggable()){
            return ;
        }
        String log0 = "logEvent: eventID = " + eventID;
        if (primary != null) {
            Iterator configIterator = primary.entrySet().iterator();
            while (configIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) configIterator.next();
                String log1 = "\t\tkey = " + (String) entry.getKey() + ", value = " + (String) entry.getValue();
            }
        }

        if (target != null) {
            Iterator configIterator = target.entrySet().iterator();
            while (configIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) configIterator.next();
                String log1 = "\t\tkey = " + (String) entry.getKey() + ", value = " + (String) entry.getValue();
            }
        }
    }

}
