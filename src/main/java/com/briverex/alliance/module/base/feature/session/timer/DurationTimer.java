package com.briverex.alliance.module.base.feature.session.timer;

/**
 * A timer that is started and stopped, as DurationTimerImpl carries it.
 */
public interface DurationTimer {
    void restore(long millis);

    void clear();

    void stop();

    void start();
}
