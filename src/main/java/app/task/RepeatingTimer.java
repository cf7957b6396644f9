/*
 * Wraps an Android Handler to run a Runnable after a delay, optionally repeating at an interval,
 * and cancel stops any future runs.
 */
package app.task;

import android.os.Handler;

public class RepeatingTimer {
    private Handler handler;
    private long interval;
    private long delay;
    private Runnable task;
    private boolean cancelled;
    private boolean repeating;

    private void schedule(int initDelay, int interval, boolean repeat, Handler handler, final Runnable task) {
        this.interval = interval;
        this.delay = initDelay;
        this.repeating = repeat;
        this.handler = handler;
        this.cancelled = false;
        // The wrapper checks the cancelled flag and the task field before each run, so a run
        // already queued when cancel clears them does nothing.
        this.task = new Runnable() {
            @Override
            public void run() {
                if (!cancelled && RepeatingTimer.this.task != null) {
                    task.run();
                    if (repeating) {
                        // Repeat posts reuse the same wrapper, so cancel can remove them by that
                        // same reference.
                        RepeatingTimer.this.handler.postDelayed(RepeatingTimer.this.task, RepeatingTimer.this.interval);
                    }
                }
            }
        };
        this.handler.postDelayed(this.task, this.delay);
    }
    public void cancel() {
        cancelled = true;
        if (handler != null) {
            handler.removeCallbacks(task);
        }
        task = null;
    }

    public void postOnce(Runnable task) {
        // new Handler() binds to the calling thread's Looper, so postOnce must be called on a
        // thread that has one, and the task runs on that thread.
        schedule(0, 0, false, new Handler(), task);
    }
}
