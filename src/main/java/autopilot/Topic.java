/*
 * Keyed read access to config values with caller defaults. It also offers a double write and key
 * removal, a nested section view, an activity status and a change callback that runs on a worker
 * thread.
 */
package autopilot;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

public interface Topic {
    @Nullable
    String getString(@NonNull String key, @Nullable String defaultValue);

    double getDouble(@NonNull String key, double defaultValue);

    void putDouble(@NonNull String key, @Nullable Double value);

    boolean getBoolean(@NonNull String key, boolean defaultValue);

    @NonNull
    TopicMembers getSection(@NonNull String topic);

    /**
     * Passing null clears the callback.
     */
    void setCallback(@Nullable TopicListener callback);

    void remove(@NonNull String key);

    @NonNull
    TopicStatus getStatus();

    interface TopicListener {
        @WorkerThread
        void run();
    }
}
