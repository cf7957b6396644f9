/*
 * Turns activity start and stop notifications into one app session with foreground and background
 * phases. onActivityStart and onActivityStop post their work to a HandlerThread, where a set of
 * active activity names decides the transitions: the set being empty on a start means entering
 * foreground, and the set becoming empty on a stop means entering background. Entering background
 * schedules endSession after sessionEndDelayMs, and coming back before it fires cancels it, so
 * short trips to the background keep the same session.
 */
package com.briverex.alliance.session;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.briverex.alliance.core.AutopilotProvider;

import autopilot.base.log.Logger2;
import app.config.json.ProviderCaller;

import java.util.HashSet;
import java.util.Set;

/**
 *
 *根据 Activity 启停维护会话与前后台状态
 */
public final class DefaultSessionController extends autopilot.SessionTracker {
    // Delay before the session ends after entering background; updated from the provider
    // on the first session start
    private long sessionEndDelayMs = 10000L;
    private boolean sessionActive = false;

    private Set<String> activeActivities = new HashSet<>();
    private Context appContext;

    // handle background session end delay
    private Handler delayHandler;
    /**
     * Shares one looper with delayHandler, so the activity callbacks and the delayed end run one
     * at a time; delayHandler carries only the delayed end, so clearing it drops nothing else.
     */
    private Handler sessionHandler;

    private static volatile DefaultSessionController instance;

    private DefaultSessionController(@NonNull Context context) {
        appContext = context.getApplicationContext();
        HandlerThread thread = new HandlerThread("AutopilotSessionControl");
        thread.start();
        sessionHandler = new Handler(thread.getLooper());
        delayHandler = new Handler(thread.getLooper());
    }

    /**
     * Double-checked locking on the volatile field creates a single instance; only the first call
     * uses the context, and later calls ignore it.
     */
    public static DefaultSessionController getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (DefaultSessionController.class) {
                if (instance == null) {
                    instance = new DefaultSessionController(context);
                }
            }
        }
        return instance;
    }

    @WorkerThread
    private void fetchEndDelay() {
        Bundle extras = new Bundle();
        // If the reply lacks the key, the current value (10000 ms at first) stays; a negative
        // value, including the -1 fallback, becomes 10 s. A reply of 30000 ends sessions 30 s
        // after backgrounding.
        Bundle bundle = ProviderCaller.call(appContext, AutopilotProvider.getAuthorityUri(appContext), "CALL_GET_SESSION_END_DELAY", null, extras);
        if (bundle.containsKey("EXTRA_GET_SESSION_END_DELAY")) {
            sessionEndDelayMs = bundle.getLong("EXTRA_GET_SESSION_END_DELAY", -1);
            Logger2.debug("AP_DefaultAutopilotSessionController","updateEndDelay() config session end delay = " + sessionEndDelayMs);
            if (sessionEndDelayMs < 0) {
                sessionEndDelayMs = 10 * 1000;
            }
        }
    }

    private long sessionStartMs;

    @WorkerThread
    @Override
    public void startSession() {
        sessionStartMs = System.currentTimeMillis();
        sessionActive = true;
        super.startSession();

        Logger2.debug("AP_DefaultAutopilotSessionController", "startSession() mSessionStartMs = " + sessionStartMs);

        // fetch end delay
        if (!endDelayFetched) {
            fetchEndDelay();
            endDelayFetched = true;
        }
    }

    private boolean endDelayFetched;

    @WorkerThread
    @Override
    public void endSession(long duration) {
        sessionStartMs = 0;
        sessionActive  = false;
        super.endSession(duration);

        Logger2.debug("AP_DefaultAutopilotSessionController", "endSession() duration = " + duration / 1000.0);
    }

    @WorkerThread
    @Override
    public void enterForeground() {
        if (sessionActive) {
            Logger2.debug("AP_DefaultAutopilotSessionController", "enterForeground() duration = " + ((System.currentTimeMillis() - sessionStartMs)/1000.0));
        }
        // remove pending session end if detect enter foreground
        delayHandler.removeCallbacksAndMessages(null);
        super.enterForeground();

        // start session if previously session not start
        if (!sessionActive) {
            startSession();
        }
    }

    @WorkerThread
    @Override
    public void enterBackground() {
        Logger2.debug("AP_DefaultAutopilotSessionController", "enterBackground() duration = " + ((System.currentTimeMillis() - sessionStartMs)/1000.0));
        super.enterBackground();
        // The duration is computed when the runnable runs, so it includes the delay; backgrounding
        // 60 s into a session with a 10 s delay reports about 70 s.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                endSession(System.currentTimeMillis() - sessionStartMs);
            }
        }, sessionEndDelayMs);
    }

    void onActivityStart(final String activityName) {
        sessionHandler.post(new Runnable() {
            @Override
            public void run() {
                // The check runs before the add, so it fires only on the change from no started
                // activity to one.
                if (activeActivities.size() == 0) {
                    enterForeground();
                }
                if (!activeActivities.add(activityName)) {
                    Logger2.debug("AP_DefaultAutopilotSessionController",
                            "onActivityStart(), activityName = " + activityName + " currentActivities contains this activity" + "thread id = " + Thread.currentThread().getId());
                }
                Logger2.debug("AP_DefaultAutopilotSessionController",
                        "onActivityStart(), activityCounter = " + activeActivities.size() + " activityName = " + activityName + ", thread id = " + Thread.currentThread().getId());
            }
        });
    }

    void onActivityStop(final String activityName) {
        sessionHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!activeActivities.remove(activityName)) {
                    Logger2.debug("AP_DefaultAutopilotSessionController",
                            "onActivityStop()-end, activityName = " + activityName + " currentActivities not contains this activity" + "thread id = " + Thread.currentThread().getId());
                }
                // Checked after the removal, so the last stop triggers background; a stop for a
                // name that is not in the set still reaches this check and, if the set is empty,
                // posts another delayed end.
                if (activeActivities.size() == 0) {
                    enterBackground();
                }
                Logger2.debug("AP_DefaultAutopilotSessionController",
                        "onActivityStop(), activity counter = " + activeActivities.size() + " activityName = " + activityName + ", thread id = " + Thread.currentThread().getId());
            }
        });
    }

}
