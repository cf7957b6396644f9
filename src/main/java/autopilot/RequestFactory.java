/*
 * Creates chainable builders that set a tag and an enabled flag, or reset them, then commit with
 * `apply`.
 */
package autopilot;

import androidx.annotation.NonNull;

public interface RequestFactory {
    interface RequestBuilder {
        @NonNull
        RequestBuilder setTag(@NonNull String tag);

        void apply();

        @NonNull
        RequestBuilder setEnabled(boolean enabled);

        @NonNull
        RequestBuilder reset();
    }

    @NonNull
    RequestBuilder newBuilder();
}
