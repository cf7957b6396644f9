/*
 * Versioned map of named UserProperty entries; each entry has a fixed content type and a value
 * that can be changed later. Instances compare and hash by version alone.
 */
package app.engine.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.net.dto.SelectField;
import app.config.json.CollectionUtils;

import java.util.Map;

public final class UserProperties {

    @NonNull
    private final Map<String, UserProperty> entries;

    private final int version;

    public UserProperties(@NonNull Map<String, UserProperty> entries, int version) {
        this.version = version;
        // Stores the map returned by CollectionUtils.copyOf rather than the caller's map.
        this.entries = CollectionUtils.copyOf(entries);
    }

    @NonNull
    public Map<String, UserProperty> getEntries() {
        return entries;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof UserProperties) {
            UserProperties query = (UserProperties) obj;
            // Entries are ignored: two instances with version 3 are equal even if their maps
            // differ, matching hashCode, which returns the version.
            return version == query.version;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return version;
    }

    /**
     * Mutable entry: the content type is fixed at construction, while the value starts null and
     * can be changed at any time through setValue.
     */
    public static class UserProperty {

        @NonNull
        private final SelectField.ContentType type;

        private Object value;

        public UserProperty(@NonNull SelectField.ContentType type) {
            this.type = type;
        }

        @NonNull
        public SelectField.ContentType getType() {
            return type;
        }

        @Nullable
        public Object getValue() {
            return value;
        }

        /**
         * Accepts any object, including null; nothing here checks that it fits the declared
         * content type.
         */
        public void setValue(@Nullable Object value) {
            this.value = value;
        }
    }
}
