/*
 * Keeps the state of a single app session and relays four lifecycle events to registered
 * listeners. The public onSessionStart, onSessionEnd, onSessionBackground and onSessionForeground
 * overrides each delegate to one private method. Start and end are paired through the started
 * flag: a start while one is running, or an end with none running, is logged as a duplicate and
 * ignored. A start stamps the start time and a fresh UUID tag. An end stores the caller's duration
 * in seconds, notifies, then drops the tag. Background and foreground only notify and change no
 * state.
 */
package com.briverex.alliance.core.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.base.log.Logger2;
import com.briverex.alliance.module.base.callback.DurationMeasureListener;
import com.briverex.alliance.module.base.callback.DurationReportListener;
import com.briverex.alliance.module.base.callback.ResumeListener;
import com.briverex.alliance.module.base.callback.SessionRecord;
import com.briverex.alliance.module.base.callback.StartListener;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionTracker extends SessionRecord {

    /**
     * One list per event, but the register methods don't match by name: addFirstListener and
     * removeFirstListener manage backgroundListeners, addStartListener fills foregroundListeners,
     * and addResumeListener fills startListeners.
     */
    private final CopyOnWriteArrayList<ResumeListener> startListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<DurationMeasureListener> endListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<DurationReportListener> backgroundListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<StartListener> foregroundListeners = new CopyOnWriteArrayList<>();

    /**
     * Volatile so isFinished() sees the latest value from any thread; the duration, start time and
     * id fields are not volatile.
     */
    private volatile boolean started = false;
    /**
     * Duration of the last ended session, read by getScore; it is 0 until the first end and is
     * kept after the tag is cleared.
     */
    private double durationSeconds = 0;
    /**
     * Epoch milliseconds set by newSession; 0 before any start and -1 once recordDuration has used
     * it.
     */
    private long startTime;
    private String sessionId;

    @Override
    public void removeResumeListener(@NonNull ResumeListener listener) {
        startListeners.remove(listener);
    }

    private void clearSessionId() {
        sessionId = null;
    }

    /**
     * The duration comes from the caller; startTime is not used to compute it.
     */
    private void endSession(long millis) {
        if (!started) {
            Logger2.warn("AP_App_Session", "Duplicated session end!");
            return;
        }
        Logger2.debug("AP_App_Session", "Session end, duration = %s ms", millis);

        // Order matters: the duration is stored and the flag cleared before listeners run, so they
        // see isFinished() as false. The session id is cleared only afterwards, so it can still be
        // read inside onDurationMeasured.
        recordDuration(millis);
        started = false;
        // Each dispatch loops over an ArrayList copy, so a listener that adds or removes listeners
        // during its callback does not change who is notified in this round.
        for (DurationMeasureListener listener : new ArrayList<>(endListeners)) {
            listener.onDurationMeasured(millis);
        }
        clearSessionId();
    }

    /**
     * Can run any number of times, with or without a running session, since it neither checks nor
     * changes any state.
     */
    private void onBackground(long millis) {
        Logger2.debug("AP_App_Session", "Session background!");
        for (DurationReportListener listener : new ArrayList<>(backgroundListeners)) {
            listener.onDurationReported(millis);
        }
    }

    private void onForeground() {
        Logger2.debug("AP_App_Session", "Session foreground!");
        for (StartListener listener : new ArrayList<>(foregroundListeners)) {
            listener.onStart();
        }
    }

    private void startSession() {
        if (started) {
            Logger2.warn("AP_App_Session", "Duplicated session start!");
            return;
        }

        Logger2.debug("AP_App_Session", "Session start!");
        // The flag is set before newSession and the listeners run, so a re-entrant start from
        // inside onResume is rejected as a duplicate, and listeners already see the new tag
        // through getTag.
        started = true;
        newSession();
        for (ResumeListener listener : new ArrayList<>(startListeners)) {
            // CopyOnWriteArrayList accepts null, and @NonNull on addResumeListener is not enforced
            // at runtime.
            if (listener != null) {
                listener.onResume();
            }
        }
    }

    // Only the first end after a start stores the duration, in seconds.
    private void recordDuration(long millis) {
        if (startTime > 0) {
            // Example: an end with 2500 ms stores 2.5 here and marks startTime as -1.
            durationSeconds = millis / 1000d;
            startTime = -1;
        }
    }

    private void newSession() {
        startTime = System.currentTimeMillis();
        sessionId = UUID.randomUUID().toString();
    }

    @Override
    public void addFirstListener(@NonNull DurationReportListener listener) {
        backgroundListeners.add(listener);
    }

    @Override
    public void addDurationListener(@NonNull DurationMeasureListener listener) {
        endListeners.add(listener);
    }

    @Override
    public void addStartListener(@NonNull StartListener listener) {
        foregroundListeners.add(listener);
    }

    @Override
    public void addResumeListener(@NonNull ResumeListener listener) {
        startListeners.add(listener);
    }

    @Override
    public double getScore() {
        return durationSeconds;
    }

    @Nullable
    @Override
    public String getTag() {
        return sessionId;
    }

    @Override
    public boolean isFinished() {
        // Returns started, so this is true between a start and its end and false otherwise.
        return started;
    }

    @Override
    public void onSessionEnd(long millis) {
        endSession(millis);
    }

    @Override
    public void onSessionBackground(long millis) {
        onBackground(millis);
    }

    @Override
    public void onSessionForeground() {
        onForeground();
    }

    @Override
    public void onSessionStart() {
        startSession();
    }

    @Override
    public void removeFirstListener(@NonNull DurationReportListener listener) {
        backgroundListeners.remove(listener);
    }

    @Override
    public void removeDurationListener(@NonNull DurationMeasureListener listener) {
        endListeners.remove(listener);
    }
}
