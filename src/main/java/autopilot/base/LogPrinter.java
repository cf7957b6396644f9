/*
 * Output sink for leveled log lines and for error stack traces.
 */
package autopilot.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface LogPrinter {
    void log(int level, @NonNull String tag, @NonNull String message);

    void logError(@NonNull String stackTrace, @Nullable Throwable error);
}
