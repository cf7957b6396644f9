/*
 * Small value type identified by one string, with four shared instances; equals and hashCode both
 * use that string, so instances with the same string can stand in for the constants.
 */
package app.engine.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class CaseType {

    public static final CaseType LOCAL = new CaseType("a");

    public static final CaseType REMOTE = new CaseType("b");

    public static final CaseType MEMORY = new CaseType("c");
    public static final CaseType FAILURE = new CaseType("error");

    @NonNull
    private final String value;

    public CaseType(@NonNull String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Compares the strings with TextUtils.equals, so new CaseType("b") equals REMOTE even
        // though they are different objects.
        return obj instanceof CaseType && TextUtils.equals(value, ((CaseType) obj).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
