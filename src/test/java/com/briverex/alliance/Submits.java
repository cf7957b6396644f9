package com.briverex.alliance;

import androidx.annotation.Nullable;

import com.dravorio.pool.android.server.LocalServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The events the stand-in's submit path received, each with its batch's request_reason under
 * "reason".
 */
public final class Submits {

    public static List<JsonObject> events() {
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject submit : LocalServer.submits) {
            for (JsonElement element : submit.getAsJsonArray("events")) {
                JsonObject event = element.getAsJsonObject().deepCopy();
                event.add("reason", submit.getAsJsonObject("req_meta").get("request_reason"));
                events.add(event);
            }
        }
        return events;
    }

    @Nullable
    public static JsonObject event(String name) {
        for (JsonObject event : events()) {
            if (event.get("name").getAsString().equals(name)) {
                return event;
            }
        }
        return null;
    }
}
