/*
 * Formats messages and passes them to a replaceable LogPrinter, which by default writes to logcat
 * and turns wtf reports into an AssertionError. debug, warn and error funnel into log. The two wtf
 * methods format their own text, log it at error level with an empty tag, then call logError. Each
 * method reads the volatile printer once into a local, so a concurrent setLogger(null) cannot
 * strike between the null check and the call.
 */
package autopilot.base.log;

import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.base.LogPrinter;

import java.util.ArrayList;
import java.util.List;

public class Logger2 {

    private static final LogPrinter LOGCAT_LOGGER = new LogPrinter() {
        @Override
        public void log(int priority, @NonNull String tag, @NonNull String message) {
            Log.println(priority, tag, message);
        }

        @Override
        public void logError(@NonNull String message, @Nullable Throwable error) {
            // The AssertionError(String, Throwable) constructor exists only from API 19, so on
            // older devices the cause is dropped.
            if (Build.VERSION.SDK_INT >= 19) {
                throw new AssertionError(message, error);
            }
            throw new AssertionError(message);
        }
    };

    @Nullable
    private static volatile LogPrinter logger = LOGCAT_LOGGER;

    public static void debug(String tag, @NonNull String msg, @Nullable Object... args) {
        log(Log.DEBUG, tag, msg, args);
    }


    public static void wtf(@NonNull String msg, @Nullable Object... args) throws AssertionError {
        LogPrinter logger = Logger2.logger;
        if (logger != null) {
            if (args != null) {
                List<String> formats = new ArrayList<>();
                for (Object arg : args) {
                    // Arguments are turned into strings here, so each specifier in msg must accept
                    // a String, such as %s.
                    formats.add(arg.toString());
                }
                msg = String.format(msg, formats.toArray());
            }
            // Passing a null argument array keeps error from formatting the already formatted text
            // again, where a literal % taken from an argument would be read as a specifier.
            error("", msg, (Object[]) null);
            logger.logError(msg, null);
        }
    }

    public static void wtfWithThrowable(@NonNull Throwable throwable, @NonNull String msg, @Nullable Object... args) throws AssertionError {
        LogPrinter logger = Logger2.logger;
        if (logger != null) {
            if (args != null) {
                List<String> formats = new ArrayList<>();
                for (Object arg : args) {
                    formats.add(arg.toString());
                }
                msg = String.format(msg, formats.toArray());
            }
            error("", msg, (Object[]) null);
            logger.logError(msg, throwable);
        }
    }

    public static void error(String tag, @NonNull String msg, @Nullable Object... args) {
        log(Log.ERROR, tag, msg, args);
    }

    private static void log(int level, String tag, @NonNull String msg, @Nullable Object... args) {
        LogPrinter logger = Logger2.logger;

        if(logger != null) {
            // A call with no extra arguments gives an empty array, not null, so msg is still
            // formatted and a lone % must be written %%. Only an explicit null array skips
            // formatting.
            if(args != null) {
                List<Object> formats = new ArrayList<>();
                for (Object arg : args) {
                    if (arg != null) {
                        formats.add(arg);
                    }
                    else {
                        formats.add("");
                    }
                }
                // Non-null arguments keep their own types, so specifiers such as "%d" work.
                msg = String.format(msg, formats.toArray());
            }
            logger.log(level, tag, msg);
        }
    }

    /**
     * With null, every method becomes a no-op and wtf no longer throws.
     */
    public static void setLogger(@Nullable LogPrinter logger) {
        Logger2.logger = logger;
    }

    public static void warn(String tag, @NonNull String msg, @Nullable Object... args) {
        log(Log.WARN, tag, msg, args);
    }

}
