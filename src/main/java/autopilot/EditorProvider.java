/*
 * Supplies editors that stage string, double and int values by key, which `apply` then commits.
 */
package autopilot;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface EditorProvider {
    Editor edit();

    /**
     * Setters return the editor so calls can be chained before `apply`.
     */
    interface Editor {
        Editor putString(@NonNull String key, @Nullable String value);

        void apply();

        Editor putDouble(@NonNull String key, double value);

        Editor putInt(@NonNull String key, int value);

        @Deprecated
        void clear();
    }
}
