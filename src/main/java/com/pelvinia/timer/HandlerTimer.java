/*
 * Posts a runnable to a Handler after a delay, optionally re-posting it at a fixed interval, and
 * lets cancel stop pending and future runs.
 */
package com.pelvinia.timer;

import android.os.Handler;

public class HandlerTimer {
    private Runnable task;
    private long interval;
    private long delay;
    private boolean repeating;
    private boolean cancelled;
    private Handler handler;

    private void schedule(int delay, int interval, final boolean repeating, Handler handler, final Runnable runnable) {
        this.interval = interval;
        this.delay = delay;
        this.repeating = repeating;
        this.handler = handler;
        cancelled = false;

        task = new Runnable() {
            @Override
            public void run() {
                // A run that fires after cancel finds the flag set or task cleared and does
                // nothing.
                if (!cancelled) {
                    if (task != null) {
                        runnable.run();
                        // Re-post itself after each run while repeating
                        if (HandlerTimer.this.repeating) {
                            HandlerTimer.this.handler.postDelayed(task, HandlerTimer.this.interval);
                        }
                    }
                }
            }
        };

        handler.postDelayed(task, delay);
    }

    public void cancel() {
        cancelled = true;
        // Before any schedule call the handler is null and nothing has been posted.
        if (handler != null) {
            handler.removeCallbacks(task);
        }
        task = null;
    }

    public void runOnce(Runnable runnable, int delay, Handler handler) {
        // The interval of 0 is never used because repeating is false; delay is in milliseconds, as
        // Handler expects.
        schedule(delay, 0, false, handler, runnable);
    }
}
