/*
 * Immutable holder describing one topic: a required name plus an optional tag, TopicType,
 * versioned parameter table, variation list, key list, label list and CaseType status. Nothing is
 * computed; each getter returns exactly what the constructor received, and every field except name
 * may be null, so callers must check before use.
 */
package app.engine.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public final class TopicSpec {

    @Nullable
    private final List<String> labels;
    @Nullable
    private final String tag;
    @Nullable
    private final CaseType status;
    @Nullable
    private final List<String> keys;
    @NonNull
    private final String name;
    @Nullable
    private final VersionedParams metadata;
    @Nullable
    private final TopicType options;
    /**
     * Wildcard-typed variations; callers only get them back as TopicVariation<?>, so reading a
     * typed value needs a cast by the caller.
     */
    @Nullable
    private final List<com.briverex.alliance.base.data.topic.x.TopicVariation<?>> entries;

    /**
     * The lists are kept as the same references passed in, so later changes the caller makes to
     * them show through the getters.
     */
    public TopicSpec(@NonNull String name,
                     @Nullable String tag,
                     @Nullable TopicType options,
                     @Nullable VersionedParams metadata,
                     @Nullable List<com.briverex.alliance.base.data.topic.x.TopicVariation<?>> entries,
                     @Nullable List<String> keys,
                     @Nullable List<String> labels,
                     @Nullable CaseType status) {
        this.name = name;
        this.tag = tag;
        this.options = options;
        this.metadata = metadata;
        this.entries = entries;
        this.keys = keys;
        this.labels = labels;
        this.status = status;
    }

    @Nullable
    public List<String> getLabels() {
        return labels;
    }

    @Nullable
    public String getTag() {
        return tag;
    }

    @Nullable
    public CaseType getStatus() {
        return status;
    }

    @Nullable
    public List<String> getKeys() {
        return keys;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Nullable
    public VersionedParams getMetadata() {
        return metadata;
    }

    @Nullable
    public TopicType getOptions() {
        return options;
    }

    @Nullable
    public List<com.briverex.alliance.base.data.topic.x.TopicVariation<?>> getEntries() {
        return entries;
    }
}
