/*
 * Like `ProvidedModule` but without an `AccountId`: it delegates component and module lookups to a
 * provider stored by the two-argument `init`. The provider is set before `Component.init` runs
 * `onInit`, so dependencies resolve during init. Both lookups return null without one.
 */
package autopilot.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Component that resolves other components and modules through a provider {@link Account}.
 */
public abstract class ProviderModule extends BaseModule implements Account {
    private Account provider;

    @Nullable
    @Override
    public final <T extends Component> T getComponent(@NonNull Class<T> typeClass) {
        return provider != null ? provider.getComponent(typeClass) : null;
    }

    @Nullable
    @Override
    public final <T extends Module> T getManager(@NonNull Class<T> typeClass) {
        return provider != null ? provider.getManager(typeClass) : null;
    }

    public final boolean init(@NonNull Context context, Account provider) {
        this.provider = provider;
        return init(context);
    }
}
