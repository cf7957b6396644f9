/*
 * Names a topic type by a string paired with a Priority; equality and hashing use only the name,
 * so two instances with the same name but different priorities are equal.
 */
package app.engine.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class TopicType {

    @NonNull
    private final Priority type;

    @NonNull
    private final String name;

    public static final TopicType LIFE_TIME = new TopicType(Priority.NORMAL, "a");
    public static final TopicType LOCAL_LIFE_TIME = new TopicType(Priority.NORMAL, "b");
    public static final TopicType ERROR = new TopicType(Priority.NORMAL, "error");

    public TopicType(@NonNull Priority type, @NonNull String name) {
        this.name = name;
        this.type = type;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public Priority getType() {
        return type;
    }

    /**
     * Matches by Priority.equals, which compares the priority string; all three shared constants
     * carry NORMAL, so each of them returns true.
     */
    public boolean isDefault() {
        return getType().equals(Priority.NORMAL);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Ignores the Priority: new TopicType(Priority.FAILURE, "a") equals LIFE_TIME.
        return obj instanceof TopicType && TextUtils.equals(name, ((TopicType) obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
