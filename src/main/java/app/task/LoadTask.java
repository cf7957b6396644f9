/*
 * Client-side handle on a shared BaseTask: the constructor registers with the base, start triggers
 * the base, and the base calls back succeed or fail. Each of these sets the state, tells the
 * TaskListener and then detaches through finish.
 */
package app.task;

import app.config.json.ApiResult;

public abstract class LoadTask {
    private TaskListener listener;
    protected TaskState state = TaskState.INIT;
    protected BaseTask base;
    private RepeatingTimer timer;
    TaskMarker marker;

    /**
     * base must be non-null, because the constructor registers with it at once.
     */
    protected LoadTask(BaseTask base) {
        this.base = base;
        base.addListener(this);
    }
    private void finish() {
        listener = null;
        base.removeListener(this);
        if (marker != null) {
            // a set marker ends in a NullPointerException
            throw null;
        }
        if (timer != null) {
            timer.cancel();
        }
    }
    protected void fail(final ApiResult reason) {
        state = TaskState.FAILED;
        if (listener != null) {
            listener.onFailure(reason);
        }
        finish();
    }

    protected void onProgress(float percentage) {
    }

    protected void succeed() {
        state = TaskState.SUCCESS;
        if (listener != null) {
            listener.onSuccess();
        }
        finish();
    }

    public void start() {
        // Only the first start counts, and the base in turn runs its work only once across all
        // handles.
        if (state == TaskState.INIT) {
            state = TaskState.RUNNING;
            base.start();
        }
    }
}
