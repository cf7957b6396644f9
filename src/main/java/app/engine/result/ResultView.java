/*
 * Read-only view of one result: six named typed values plus a raw map of EventProperty entries.
 * getAttribute gives typed access to any entry by key and expected ValueType.
 */
package app.engine.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d.d.a.j.model.ValueType;

import java.util.Map;

public interface ResultView {

    @Nullable
    Integer getWidth();

    @Nullable
    Integer getHeight();

    @Nullable
    Integer getDuration();

    @Nullable
    Integer getTimestamp();

    @Nullable
    JsonWrapper getBounds();

    @Nullable
    String getTitle();

    @NonNull
    Map<String, EventProperty> getAttributes();

    /**
     * Type parameter T is bound by the ValueType passed in, so the caller gets a typed value
     * without casting when the stored type matches.
     */
    @Nullable
    <T> T getAttribute(@NonNull String key, @NonNull ValueType<T> type);

    /**
     * One keyed value tagged with its ValueType; getAttribute compares this type before casting
     * the value.
     */
    class EventProperty<T> {

        @NonNull
        private final T value;

        @NonNull
        private final String key;

        @NonNull
        private final ValueType<T> type;

        public EventProperty(@NonNull String key, @NonNull T value, @NonNull ValueType<T> type) {
            this.key = key;
            this.value = value;
            this.type = type;
        }

        @NonNull
        public String getKey() {
            return key;
        }

        @NonNull
        public ValueType<T> getType() {
            return type;
        }

        @NonNull
        public T getValue() {
            return value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            // Equality and hash use only the value: two properties with different keys or types
            // but equal values are equal.
            return obj instanceof EventProperty && value.equals(((EventProperty) obj).value);
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }
    }
}
