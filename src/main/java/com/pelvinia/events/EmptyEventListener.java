/*
 * Listener that ignores every event it is given.
 */
package com.pelvinia.events;

import com.pelvinia.common.data.EventParams;

/**
 * Default Empty Listener
 */
class EmptyEventListener implements EventListener {
    @Override
    public void onEvent(String event, EventParams extra) {
    }
}
