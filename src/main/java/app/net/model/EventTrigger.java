/*
 * Set of string-coded trigger constants that compare by code. equals uses TextUtils.equals on the
 * codes and hashCode uses the code's hash, so a new EventTrigger built with a matching code equals
 * the constant. The constructor is public, and no lookup method exists here, so turning an
 * incoming code into a constant is left to callers.
 */
package app.net.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class EventTrigger {
    public static final EventTrigger CLICK = new EventTrigger("a");
    public static final EventTrigger VIEW = new EventTrigger("c");
    public static final EventTrigger SHARE = new EventTrigger("d");
    public static final EventTrigger OPEN = new EventTrigger("e");
    public static final EventTrigger CLOSE = new EventTrigger("f");
    public static final EventTrigger SAVE = new EventTrigger("g");
    public static final EventTrigger ERROR = new EventTrigger("error");

    @NonNull
    private final String value;

    public EventTrigger(@NonNull String value) {
        this.value = value;
    }

    @NonNull public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // instanceof lets a subclass instance with the same code compare as equal.
        return obj instanceof EventTrigger && TextUtils.equals(value, ((EventTrigger) obj).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
