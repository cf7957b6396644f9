/*
 * Error code and message with optional extras, which toString renders as one header line plus one
 * line per extra.
 */
package app.config.json;

import java.util.HashMap;
import java.util.Map;

public class ApiResult {
    private int code;
    private String message;
    private Map<String, Object> extras;

    public ApiResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public Map<String, Object> getExtras() {
        // The map is created lazily, so callers can add extras to a result built by the
        // two-argument constructor.
        if (extras == null) {
            extras = new HashMap<>();
        }
        return extras;
    }

    public ApiResult(int code, String message, Map<String, Object> extras) {
        this.code = code;
        this.message = message;
        this.extras = extras;
    }

    @Override
    public String toString() {
        // For code 404 and message "x", the header reads ErrorCode:[404] ErrorMessage:[x].
        StringBuilder builder = new StringBuilder(String.format("ErrorCode:[%s] ErrorMessage:[%s]", code, message));
        // Null or empty extras leave only the header line.
        if (extras != null && !extras.isEmpty()) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                builder.append("\nKey:[").append(entry.getKey()).append("]--->[").append(entry.getValue()).append("]");
            }
        }
        return builder.toString();
    }
}
