/*
 * Configured component that also acts as an `Account` by delegating both lookups to a provider
 * given at init. `initWithProvider` stores the provider before the id and before `Component.init`,
 * so `onInit` can already resolve dependencies. Without a provider, both lookups return null.
 */
package autopilot.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Configured component that resolves other components and modules through a provider {@link Account}.
 */
public abstract class ProvidedModule extends ConfiguredModule implements Account {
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

    /**
     * Cycles among components resolved here are caught by `Component.init`'s in-progress check.
     */
    public final boolean initWithProvider(Context context, AccountId account, Account provider) {
        this.provider = provider;
        return initWithConfig(context, account);
    }
}
