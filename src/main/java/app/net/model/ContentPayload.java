/*
 * Wraps a string id in the Wrapper base, read back through getId. Alongside it sit the TopicType
 * source, a MIME string and optional VersionedParams, all set once in the constructor.
 */
package app.net.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.engine.data.TopicType;
import app.engine.data.VersionedParams;
import autopilot.base.Wrapper;

public final class ContentPayload extends Wrapper<String> {
    private final TopicType source;
    @NonNull
    private final String mime;
    @Nullable
    private final VersionedParams extra;

    public ContentPayload(@NonNull String value, @NonNull TopicType source, @NonNull String mime, @Nullable VersionedParams extra) {
        super(value);

        this.source = source;
        this.mime = mime;
        this.extra = extra;
    }

    /**
     * Alias for the Wrapper value that the constructor passed to super.
     */
    @NonNull public String getId() { return getValue(); }

    @NonNull
    public String getMime() {
        return mime;
    }

    @Nullable
    public VersionedParams getExtra() {
        return extra;
    }

    @NonNull public TopicType getSource() {
        return source;
    }
}
