/*
 * Shared unit of work that several LoadTask handles can observe: each handle registers itself,
 * start runs execute once, and the result reaches every registered listener through a posted
 * Runnable. complete and fail both post through a RepeatingTimer on a new Handler, and only the
 * first of them posts, because the timer field stays set afterwards. cancel clears the timer and
 * marks the task canceled, and it runs on its own when the last listener leaves.
 */
package app.task;

import app.config.json.ApiResult;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTask {
    private final List<LoadTask> listeners = new ArrayList<>();
    protected TaskState state = TaskState.INIT;
    protected RepeatingTimer timer;
    protected boolean completed = false;

    void addListener(final LoadTask listener) {
        // Null and duplicate listeners are ignored, so each LoadTask is notified once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    protected void cancel() {
        state = TaskState.CANCELED;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    protected abstract void execute();

    protected void fail(final ApiResult error) {
        state = TaskState.FAILED;
        if (timer == null) {
            timer = new RepeatingTimer();
            timer.postOnce(new Runnable() {
                @Override
                public void run() {
                    // Iterates over a copy, because listener.fail calls finish, which removes that
                    // listener from this list during the loop.
                    for (final LoadTask listener : new ArrayList<>(listeners)) {
                        if (listener != null) {
                            listener.fail(error);
                        }
                    }
                }
            });
        }
    }

    protected void notifyProgress(final float progress) {
        // Runs synchronously on the caller's thread, unlike fail and complete.
        for (final LoadTask listener : new ArrayList<>(listeners)) {
            if (listener != null) {
                listener.onProgress(progress);
            }
        }
    }

    protected void complete() {
        completed = true;
        state = TaskState.SUCCESS;
        if (timer == null) {
            timer = new RepeatingTimer();
            timer.postOnce(new Runnable() {
                @Override
                public void run() {
                    for (final LoadTask listener : new ArrayList<>(listeners)) {
                        if (listener != null) {
                            listener.succeed();
                        }
                    }
                }
            });
        }
    }

    void removeListener(final LoadTask listener) {
        listeners.remove(listener);
        // Removing the last listener cancels the timer, which drops any result post that has not
        // run yet.
        if (listeners != null && listeners.isEmpty()) {
            cancel();
        }
    }

    protected final void start() {
        // Only the first start from INIT runs execute; later calls from other handles do nothing.
        if (state == TaskState.INIT) {
            state = TaskState.RUNNING;
            execute();
        }
    }
}
