/*
 * Maps event names to lists of listeners and calls them synchronously on the dispatching thread.
 * The map and each list have their own locks. dispatch looks up the list under the map lock, and
 * the list then copies its listeners under its own lock. It calls them with neither lock held, so
 * a listener may subscribe during a dispatch without blocking.
 */
package com.pelvinia.events;

import android.os.Handler;
import android.os.Looper;

import com.pelvinia.common.data.EventParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventDispatcher {
    private final HashMap<String, ListenerList> listenerLists = new HashMap<String, ListenerList>();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Null listeners are ignored; the first subscription for a name creates its list.
     */
    public void subscribe(String event, EventListener listener) {
        if (listener == null) {
            return;
        }

        ListenerList listenerList;
        synchronized (listenerLists) {
            listenerList = listenerLists.get(event);
            if (listenerList == null) {
                listenerList = new ListenerList();
                listenerLists.put(event, listenerList);
            }
            listenerList.addListener(listener);
        }
    }

    public void publish(String event) {
        dispatch(event, null);
    }

    public void dispatch(final String event, final EventParams data) {
        String message = event + " " + data;

        ListenerList listenerList;
        synchronized (listenerLists) {
            listenerList = listenerLists.get(event);
        }
        if (listenerList != null) {
            listenerList.notifyListeners(event, data);
        }
    }

    private class ListenerList {
        private final List<EventListener> listeners = new ArrayList<EventListener>();

        void addListener(EventListener listener) {
            synchronized (this) {
                // Duplicates are found with equals, so subscribing the same listener twice leaves
                // one entry, called once per event.
                if (listener == null
                        || listeners.contains(listener)) {
                    return;
                }
                listeners.add(listener);
            }
        }

        void notifyListeners(final String event, final EventParams data) {
            EventListener[] listenerArray;
            synchronized (this) {
                // Snapshot taken under the lock; listeners added after this point are called only
                // from the next dispatch.
                listenerArray = new EventListener[listeners.size()];
                listeners.toArray(listenerArray);
            }

            for (EventListener listener : listenerArray) {
                listener.onEvent(event, data);
            }
        }
    }
}
