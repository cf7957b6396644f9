/*
 * Immutable settings passed to `AutopilotSdk.start`: the application, an optional session tracker,
 * activity tags and the schedule-refresh flag. Values are collected by `Builder` and copied into
 * the private constructor by `build`. A null session selects the default lifecycle-driven session
 * in `start`. An unset enabled flag stays false, so no refresh scheduling is requested.
 */
package autopilot;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

public final class SdkConfig {
    private final Application application;
    private final SessionTracker session;
    private final List<String> tags;
    private final boolean enabled;

    public Application getApplication() {
        return this.application;
    }

    public SessionTracker getSession() {
        return this.session;
    }

    public List<String> getTags() {
        // Null tags become an empty list, so `SessionLifecycleCallbacks` always receives a list.
        return this.tags != null ? this.tags : Collections.emptyList();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    private SdkConfig(Application application, SessionTracker session, List<String> tags, boolean enabled) {
        this.application = application;
        this.session = session;
        this.tags = tags;
        this.enabled = enabled;
    }

    /**
     * The application and tags are required at construction; the session and enabled flag are
     * optional and default to null and false.
     */
    public final static class Builder {
        private Application application;
        private List<String> tags;
        private boolean enabled;
        private SessionTracker session;

        public Builder(@NonNull Application application, @Nullable List<String> tags) {
            this.application = application;
            this.tags = tags;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Passing null keeps the SDK's default session controller in `start`.
         */
        public Builder setSession(@Nullable SessionTracker session) {
            this.session = session;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this.application, this.session, this.tags, this.enabled);
        }
    }
}
