/*
 * Set of string-coded login source constants. Each instance wraps one code, and equals and
 * hashCode use only that code, so a LoginSource built anywhere with the same code equals the
 * matching constant. The constructor is public and no lookup method is present, so callers map raw
 * codes themselves and should compare with equals rather than ==.
 */
package app.net.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class LoginSource {
    public static final LoginSource FIRST = new LoginSource("b");
    public static final LoginSource SECOND = new LoginSource("c");
    public static final LoginSource THIRD = new LoginSource("d");
    public static final LoginSource FOURTH = new LoginSource("e");
    public static final LoginSource FIFTH = new LoginSource("f");
    public static final LoginSource SIXTH = new LoginSource("g");
    public static final LoginSource SEVENTH = new LoginSource("h");
    public static final LoginSource EIGHTH = new LoginSource("i");
    public static final LoginSource ERROR = new LoginSource("error");

    @NonNull
    private final String value;

    public LoginSource(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // TextUtils.equals compares the two codes, and instanceof also admits subclasses with a
        // matching code.
        return obj instanceof LoginSource && TextUtils.equals(value, ((LoginSource) obj).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
