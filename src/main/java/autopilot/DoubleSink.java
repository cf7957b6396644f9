/*
 * Callback that receives a key with a nullable double value.
 */
package autopilot;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface DoubleSink {
    void accept(@NonNull String key, @Nullable Double value);
}
