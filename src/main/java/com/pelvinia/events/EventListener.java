/*
 * Callback for named events; extra may be null when the event carries no data.
 */
package com.pelvinia.events;

import com.pelvinia.common.data.EventParams;

public interface EventListener {
    void onEvent(String event, EventParams extra);
}
