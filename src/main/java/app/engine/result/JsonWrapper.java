/*
 * Immutable-looking named set of strings; equality needs both the same name and an equal value
 * set, and the hash combines both.
 */
package app.engine.result;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Set;

public final class JsonWrapper {

    @NonNull
    private final Set<String> values;

    @NonNull
    private final String name;

    public JsonWrapper(@NonNull String name, @NonNull Set<String> values) {
        this.name = name;
        // Wraps the set in an unmodifiable view, which blocks changes through getValues but still
        // reflects changes the caller makes to the original set.
        this.values = Collections.unmodifiableSet(values);
    }

    @NonNull
    public Set<String> getValues() {
        return values;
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
        if (obj instanceof JsonWrapper) {
            JsonWrapper wrapper = (JsonWrapper) obj;
            return TextUtils.equals(name, wrapper.name) && values.equals(wrapper.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adds name and set hashes, matching equals, which compares both.
        return name.hashCode() + values.hashCode();
    }
}
