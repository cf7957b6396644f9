package h5adapter;

import com.pelvinia.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Native calls of the game, handed to the framework's analytics.
 */
public class CCNativeAPIProxy {

    public static void logEvent(String eventId, boolean toFlurry, boolean toFirebase, Map<String, Object> params) {
        Map<String, String> values = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Analytics.logEventWithParams(eventId, values);
    }
}
