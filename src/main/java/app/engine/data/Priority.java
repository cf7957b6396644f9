/*
 * Holds a priority as one string, with NORMAL and FAILURE shared; equality and hashing go by the
 * string alone, so a freshly built instance with the same string matches a constant.
 */
package app.engine.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class Priority {

    public static final Priority NORMAL = new Priority("a");
    public static final Priority FAILURE = new Priority("error");

    @NonNull
    private final String value;

    public Priority(@NonNull String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Non-Priority arguments give false here, even if they hold the same string.
        return obj instanceof Priority && TextUtils.equals(value, ((Priority) obj).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
