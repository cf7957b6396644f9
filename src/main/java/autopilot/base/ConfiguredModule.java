/*
 * A `Component` initialized with an `AccountId`, plus an abstract action.
 */
package autopilot.base;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Component initialized together with an {@link AccountId}.
 */
public abstract class ConfiguredModule extends Component {
    private AccountId config;

    @NonNull
    protected AccountId getConfig() {
        return config;
    }

    public final boolean initWithConfig(@NonNull Context context, @NonNull AccountId config) {
        // Set first so `onInit` can use it. `Component` caches the first result, so a later call
        // with another id changes `getConfig` without rerunning `onInit`.
        this.config = config;
        return super.init(context);
    }

    public abstract void execute();
}
