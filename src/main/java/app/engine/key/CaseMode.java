/*
 * Holds a mode as one string, with PRIMARY, SECONDARY and ERROR shared; equality and hashing use
 * that string alone.
 */
package app.engine.key;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class CaseMode {

    public static final CaseMode PRIMARY = new CaseMode("a");
    public static final CaseMode SECONDARY = new CaseMode("b");
    public static final CaseMode ERROR = new CaseMode("error");

    @NonNull
    private final String value;

    public CaseMode(@NonNull String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // TextUtils.equals also treats two null strings as equal, though the constructor expects
        // non-null.
        return obj instanceof CaseMode && TextUtils.equals(value, ((CaseMode) obj).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
