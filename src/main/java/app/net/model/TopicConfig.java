/*
 * Holds one topic's configuration. It keeps a nullable Integer code in the Wrapper base, plus a
 * string id, type, CaseMode kind, optional title, label and score, a count, an active flag, a
 * timestamp, TopicCase entries and an Integer-keyed attribute map. Identity rests only on the
 * string id: equals and hashCode ignore every other field, including the Integer code. When no
 * source id is supplied, the constructor generates a random UUID, so that instance equals no other
 * instance built the same way.
 */
package app.net.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.engine.key.CaseMode;
import app.engine.key.TopicCase;
import autopilot.base.Wrapper;
import app.config.json.CollectionUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TopicConfig extends Wrapper<Integer> {
    @NonNull
    private final String id;
    @NonNull
    private final String type;
    @Nullable
    private final String title;
    @Nullable
    private final String label;
    @NonNull
    private final CaseMode kind;
    @Nullable
    private final Double score;
    private final int count;
    private final boolean active;
    private final long timestamp;

    @NonNull
    private final Map<Integer, String> attributes;

    @NonNull
    private final List<TopicCase> entries;

    /**
     * The parameter order differs from the field order. The first argument is the Integer code
     * handed to super; the second is the string id.
     */
    public TopicConfig(
            @Nullable Integer id,
            @Nullable String sourceId,
            boolean active,
            @NonNull String type,
            @Nullable Double score,
            @NonNull CaseMode kind,
            long timestamp,
            @Nullable String label,
            @Nullable List<TopicCase> list,
            @Nullable Map<Integer, String> map,
            int count,
            @Nullable String title) {
        super(id);
        this.title = title;
        // Example: a sourceId of null or "" yields a fresh random UUID, so two configs built from
        // identical data without a source id are unequal and hash differently. A non-empty
        // sourceId such as "t1" is kept as it is.
        this.id = !TextUtils.isEmpty(sourceId) ? sourceId : UUID.randomUUID().toString();
        this.score = score;
        this.kind = kind;
        this.count = count;
        this.active = active;
        this.type = type;
        this.timestamp = timestamp;
        // Label, entries and attributes pass through CollectionUtils helpers; entries and
        // attributes are @NonNull fields fed from @Nullable parameters.
        this.label = CollectionUtils.nullIfEmpty(label);
        this.entries = CollectionUtils.copyList(list);
        this.attributes = CollectionUtils.copyMap(map);
    }

    @Nullable public String getTitle() {
        return title;
    }

    /**
     * Returns the Integer passed as id to the constructor, which may be null; this is not the
     * string that getId returns.
     */
    @Nullable
    public Integer getCode() {
        return getValue();
    }

    @NonNull
    public String getId() { return id; }

    @NonNull public String getType() {
        return type;
    }

    @NonNull public CaseMode getKind() {
        return kind;
    }

    @Nullable
    public Double getScore() {
        return score;
    }

    @NonNull
    public Map<Integer, String> getAttributes() {
        return attributes;
    }

    public int getCount() {
        return count;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @NonNull
    public List<TopicCase> getEntries() {
        return entries;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        } else if (obj instanceof TopicConfig) {
            TopicConfig another = (TopicConfig) obj;
            // Only the string id is compared; code, timestamp, entries and all other fields are
            // ignored.
            return TextUtils.equals(id, another.id);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
