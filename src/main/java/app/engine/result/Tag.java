/*
 * Names a result tag by one string, with three lettered constants and an error tag; equality and
 * hashing use the name only.
 */
package app.engine.result;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class Tag {

    public static final Tag TAG_A = new Tag("a");

    public static final Tag TAG_B = new Tag("b");

    public static final Tag TAG_C = new Tag("c");

    public static final Tag TAG_ERROR = new Tag("error");

    @NonNull
    private final String name;

    public Tag(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Name comparison only, so new Tag("c") equals TAG_C even as a separate object.
        return obj instanceof Tag && TextUtils.equals(name, ((Tag) obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
