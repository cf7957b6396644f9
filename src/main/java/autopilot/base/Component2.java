/*
 * Stores a context, then delegates to `onAttach`. Unlike `Component`, it keeps no state, so every
 * call reruns it.
 */
package autopilot.base;

import android.content.Context;

import androidx.annotation.NonNull;

public abstract class Component2 {
    private Context context;

    /**
     * Stores the context and runs {@link #onAttach()}.
     */
    public final boolean attach(@NonNull Context context) {
        this.context = context;
        return onAttach();
    }

    public boolean onAttach() {
        return true;
    }
}
