/*
 * Routes library logging to Android: messages reach logcat only when
 * ByteCodec.isDebugEnabled(context) is true, and errors are thrown as AssertionError in that case
 * but passed to CrashReporter otherwise.
 */
package app.config.json;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.base.LogPrinter;
import app.error.CrashReporter;

public class AndroidLogger implements LogPrinter {

    private final Context context;

    public AndroidLogger(Context context) {
        this.context = context;
    }

    @Override
    public void log(int priority, @NonNull String tag, @NonNull String message) {
        if (ByteCodec.isDebugEnabled(context)) {
            Log.println(priority, tag, message);
        }
    }

    @Override
    public void logError(@NonNull String message, @Nullable Throwable cause) {
        final AssertionError error;
        // The AssertionError constructor that takes a cause exists only from API 19, so older
        // devices lose the cause.
        if (Build.VERSION.SDK_INT >= 19) {
            error = new AssertionError(message, cause);
        } else {
            error = new AssertionError(message);
        }
        // Throwing here makes failures surface at once during debugging.
        if (ByteCodec.isDebugEnabled(context)) {
            throw error;
        } else {
            CrashReporter.getInstance().notifyError(error);
        }
    }
}
