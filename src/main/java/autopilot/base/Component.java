/*
 * Base for components that initialize once through the template method `init`, which calls the
 * overridable `onInit`. The `state` field moves from none to in-progress, then to success or
 * failure. Both outcomes are remembered, so later calls return the cached result without rerunning
 * `onInit`. A re-entrant `init` while in progress is treated as a dependency cycle.
 */
package autopilot.base;

import android.content.Context;

import androidx.annotation.NonNull;

import autopilot.base.log.Logger2;

public abstract class Component {
    private static final int TYPE_NONE = 0;
    private static final int TYPE_IN_PROGRESS = 1;
    private static final int TYPE_INIT_FAIL = 2;
    private static final int TYPE_INIT_SUCCESS = 3;

    private Context context;
    private int state = TYPE_NONE;

    @NonNull
    protected Context getContext() {
        return context;
    }

    public int getState() {
        return state;
    }

    /**
     * Stores the context and runs {@link #onInit()} once; the result is remembered.
     */
    public final boolean init(@NonNull Context context) {
        // Failures are permanent: a component that failed once is never retried.
        if (state == TYPE_INIT_SUCCESS) {
            return true;
        } else if (state == TYPE_INIT_FAIL) {
            return false;
        } else if (state == TYPE_IN_PROGRESS) {
            Logger2.wtf("There is a circular dependency happened when init %s", getClass().getSimpleName());
            return false;
        }
        state = TYPE_IN_PROGRESS;
        // The context is stored before `onInit`, so `getContext` works inside it.
        this.context = context;
        final boolean success = onInit();
        state = success ? TYPE_INIT_SUCCESS : TYPE_INIT_FAIL;
        return success;
    }

    public boolean onInit() {
        return true;
    }

    /**
     * Runs on the task runner after the router has initialized this component.
     */
    public void onInitialized() {
    }

    public void release() {

    }
}
