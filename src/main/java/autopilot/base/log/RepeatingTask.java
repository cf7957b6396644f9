/*
 * Runs a task on a Handler once after an initial delay, then again every interval until cancel is
 * called. Each run reposts itself after the task returns, so the gap is measured from the end of
 * one run.
 */
package autopilot.base.log;

import android.os.Handler;

public class RepeatingTask {
    private Handler handler;
    private Runnable runnable;
    private boolean cancelled;
    private boolean repeat;
    private long intervalMs;
    private long delayMs;

    private void schedule(int delay, int interval, final boolean repeat, Handler handler, final Runnable task) {
        intervalMs = interval;
        delayMs = delay;
        this.repeat = repeat;
        this.handler = handler;
        cancelled = false;
        this.runnable = new Runnable() {
            @Override
            public void run() {
                // A run that was already dequeued when cancel happened sees the flag or the
                // cleared field and does nothing.
                if (!cancelled && runnable != null) {
                    task.run();
                    if (RepeatingTask.this.repeat) {
                        RepeatingTask.this.handler.postDelayed(runnable, intervalMs);
                    }
                }
            }
        };
        this.handler.postDelayed(this.runnable, delayMs);
    }

    public void cancel() {
        cancelled = true;
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        runnable = null;
    }

    public void start(int interval, Runnable task, int delay) {
        // new Handler() binds to the calling thread's Looper, so start must be called on a thread
        // that has one.
        schedule(delay, interval, true, new Handler(), task);
    }

}
