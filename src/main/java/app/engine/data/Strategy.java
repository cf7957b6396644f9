/*
 * Names a strategy by one string, with four shared instances; equality and hashing follow the
 * string, but isCacheable checks object identity instead.
 */
package app.engine.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class Strategy {

    public static final Strategy A = new Strategy("a");

    public static final Strategy B = new Strategy("b");

    public static final Strategy C = new Strategy("c");

    public static final Strategy D = new Strategy("d");

    @NonNull
    private final String value;

    public Strategy(@NonNull String value) {
        this.value = value;
    }

    /**
     * @return true for {@link #B} or {@link #C}
     */
    public boolean isCacheable() {
        // Uses == rather than equals, so new Strategy("b") equals B, yet its isCacheable returns
        // false; only the shared B and C objects answer true.
        return this == B || this == C;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        return obj instanceof Strategy && TextUtils.equals(value, ((Strategy) obj).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
