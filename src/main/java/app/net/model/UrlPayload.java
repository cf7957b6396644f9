/*
 * Wraps a tag string in the Wrapper base, read back through getTag, together with a URL and an
 * enabled flag.
 */
package app.net.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.base.Wrapper;

public final class UrlPayload extends Wrapper<String> {
    @NonNull
    private final String url;
    private final boolean enabled;

    public UrlPayload(@NonNull String source, @Nullable String url, boolean enabled) {
        super(source);

        // A null URL becomes an empty string, so getUrl can keep its @NonNull promise.
        if (url != null) {
            this.url = url;
        } else {
            this.url = "";
        }

        this.enabled = enabled;
    }

    @NonNull
    public String getUrl() { return url; }

    @NonNull
    public String getTag() { return getValue(); }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Builds from a RequestData: its id becomes the tag, its name is passed as the URL argument,
     * and its enabled flag is carried over.
     */
    public UrlPayload(RequestData source) {
        this(source.getId(), source.getName(), source.isEnabled());
    }
}
