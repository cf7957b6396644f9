/*
 * Wraps a source id, read back through getId, together with a text, a long length and an enabled
 * flag.
 */
package app.net.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.base.Wrapper;

public final class TextPayload extends Wrapper<String> {
    @NonNull
    private final String text;
    private final long length;
    private final boolean enabled;

    public TextPayload(@NonNull String source, @Nullable String text, long length, boolean enabled) {
        super(source);

        this.enabled = enabled;

        // A null text becomes an empty string, so getText can keep its @NonNull promise. The
        // length is stored as given and is not derived from the text.
        if (text != null) {
            this.text = text;
        } else {
            this.text = "";
        }

        this.length = length;
    }

    @NonNull
    public String getText() {
        return text;
    }

    public long getLength() {
        return length;
    }

    @NonNull public String getId() { return getValue(); }

    public boolean isEnabled() {
        return enabled;
    }
}
