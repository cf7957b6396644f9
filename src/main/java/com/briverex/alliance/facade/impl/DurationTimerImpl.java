package com.briverex.alliance.facade.impl;

import androidx.annotation.NonNull;

import com.briverex.alliance.module.base.feature.session.timer.DurationTimer;
import com.briverex.alliance.module.base.feature.session.timer.DurationTracker;

/**
 * Measures elapsed wall-clock time between start and stop and reports it to the tracker.
 */
public final class DurationTimerImpl implements DurationTimer {

    @NonNull
    private final DurationTracker tracker;

    private long startTime = 0;

    public DurationTimerImpl(@NonNull DurationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void restore(long millis) {
        // The start time is reset so a stale start is not reused after restoring.
        this.startTime = 0;
        tracker.restore(millis);
    }

    @Override
    public void clear() {
        tracker.clear();
    }

    @Override
    public void stop() {
        // Without a prior start, startTime is 0 and no elapsed time is counted.
        long millis = startTime == 0 ? 0 : System.currentTimeMillis() - startTime;
        tracker.stop(millis);
    }

    @Override
    public void start() {

        this.startTime = System.currentTimeMillis();
        tracker.start();
    }
}
