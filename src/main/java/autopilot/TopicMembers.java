/*
 * Read-only keyed view of one section, returning the caller's default for missing values.
 */
package autopilot;

import androidx.annotation.NonNull;

public interface TopicMembers {
    @NonNull
    String getString(@NonNull String key, @NonNull String defaultValue);

    double getDouble(@NonNull String key, double defaultValue);

    boolean getBoolean(@NonNull String key, boolean defaultValue);
}
