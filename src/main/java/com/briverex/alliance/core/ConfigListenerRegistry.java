/*
 * Runs the callbacks of registered TopicImpl listeners when a config-fetch-finished broadcast
 * names their topic. The constructor posts a task that registers a package-local receiver on the
 * application context. Each matching broadcast goes through dispatchConfigUpdate, which compares
 * the EXTRA_UPDATE_TOPICS extra, the key that EventTracker sessions fill, with each listener's
 * topic id. addListener, removeListener and dispatch share one lock.
 */
package com.briverex.alliance.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import autopilot.base.log.TaskRunner;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ConfigListenerRegistry {
    private final Object lock = new Object();
    private Context appContext;
    /**
     * Duplicates are allowed; removeListener drops only the first equal entry.
     */
    private List<TopicImpl> listeners = new LinkedList<>();

    void addListener(TopicImpl topic) {
        synchronized (lock) {
            listeners.add(topic);
        }
    }

    void removeListener(TopicImpl topic) {
        synchronized (lock) {
            listeners.remove(topic);
        }
    }

    /**
     * Works on a copy of the list but holds the lock while callbacks run. A callback on this
     * thread can add or remove listeners without breaking the loop, while other threads block
     * until every callback returns. Example: with two listeners on topic "home" and one on "feed",
     * an extra of "home" runs two callbacks; listeners whose getListener() is null are skipped.
     */
    private void dispatchConfigUpdate(String name, Intent intent) {
        List<TopicImpl> tmp = null;
        String topic = intent.getStringExtra("EXTRA_UPDATE_TOPICS");
        if (TextUtils.isEmpty(topic)) return;
        synchronized (lock) {
            tmp = new ArrayList<>(listeners);
            for (TopicImpl item : tmp) {
                if (item.getListener() == null) continue;
                if (topic.equals(item.getTopicId())
                        && name.equals("com.briverex.alliance.CONFIG_FETCH_FINISHED")) {
                    //呼叫传入的函数
                    item.getListener().run();
                }
            }
        }
    }

    public ConfigListenerRegistry(Context context) {
        this.appContext = context.getApplicationContext();
        // Registration happens in a posted task, so broadcasts sent before that task runs are not
        // received.
        TaskRunner.postDisk(new Runnable() {
            @Override
            public void run() {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.briverex.alliance.CONFIG_FETCH_FINISHED");
                // With a null permission and a Handler on the thread where this task runs,
                // onReceive is delivered on that thread's looper. The broadcast is sent to this
                // package only, so the receiver is not exported (required from target SDK 34).
                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent == null) return;
                        String action = intent.getAction();
                        if (TextUtils.isEmpty(action)) return;
                        if ("com.briverex.alliance.CONFIG_FETCH_FINISHED".equals(action)) {
                            dispatchConfigUpdate(action, intent);
                        }
                    }
                };
                if (Build.VERSION.SDK_INT >= 26) {
                    appContext.registerReceiver(receiver, filter, null, new Handler(), Context.RECEIVER_NOT_EXPORTED);
                } else {
                    appContext.registerReceiver(receiver, filter, null, new Handler());
                }
            }
        });
    }

}
