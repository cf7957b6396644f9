package com.briverex.alliance.module.base.feature.session.timer;

/**
 * Takes the durations that DurationTimerImpl measures.
 */
public interface DurationTracker {
    void restore(long millis);

    void clear();

    void stop(long millis);

    void start();
}
