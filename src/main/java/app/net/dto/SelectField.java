/*
 * Models a selectable field made of an id, a ContentType and a list of SelectValue options.
 * ContentType turns incoming codes into constants through fromValue. For a code it does not know,
 * fromValue logs the code and returns ERROR rather than throwing, so callers must check for ERROR.
 * SelectValue wraps one string option.
 */
package app.net.dto;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.json.CollectionUtils;
import autopilot.base.log.Logger2;

import java.util.List;

public final class SelectField {
    @NonNull
    private final String id;
    @NonNull
    private final ContentType kind;
    @NonNull
    private final List<SelectValue> items;

    public SelectField(@NonNull String id, @NonNull ContentType kind, @Nullable List<SelectValue> items) {
        this.id = id;
        this.kind = kind;
        // The items parameter is @Nullable while the field is @NonNull; CollectionUtils.copyList
        // sits between the two.
        this.items = CollectionUtils.copyList(items);
    }

    @NonNull
    public ContentType getKind() {
        return kind;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public List<SelectValue> getItems() {
        return items;
    }

    public static class ContentType {
        public static final ContentType ARTICLE = new ContentType("a");
        public static final ContentType VIDEO = new ContentType("b");
        public static final ContentType IMAGE = new ContentType("c");
        public static final ContentType AUDIO = new ContentType("d");
        public static final ContentType ERROR = new ContentType("error");

        @NonNull
        private final String value;

        /**
         * Example: "b" returns VIDEO, while "x" is logged through Logger2.wtf and returns ERROR. A
         * literal "error" also falls to the default branch and is logged, even though it is the
         * code that ERROR holds.
         */
        @NonNull
        public static ContentType fromValue(@NonNull String value) {
            switch (value) {
                case "a": return ARTICLE;
                case "b": return VIDEO;
                case "c": return IMAGE;
                case "d": return AUDIO;
                default: {
                    Logger2.wtf("err: unsupported content type '%s'.", value);
                    return ERROR;
                }
            }
        }

        /**
         * The constructor is public, so a new instance with a known code is a different object
         * from the constant; compare with equals, not ==.
         */
        public ContentType(@NonNull String value) {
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

            // instanceof also accepts subclasses, so a subclass instance with the same code counts
            // as equal; TextUtils.equals compares the two codes.
            return obj instanceof ContentType && TextUtils.equals(value, ((ContentType) obj).value);
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }
    }

    public static final class SelectValue {
        @NonNull
        private final String value;

        public SelectValue(@NonNull String value) {
            this.value = value;
        }

        @NonNull
        public String getValue() {
            return value;
        }
    }
}
