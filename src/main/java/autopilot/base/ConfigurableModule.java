/*
 * A `Module` that receives an `AccountId` before its `init`, plus an abstract action run by
 * subclasses.
 */
package autopilot.base;

import android.content.Context;

import androidx.annotation.NonNull;

public abstract class ConfigurableModule<K, D extends Wrapper<K>> extends Module<K, D> {
    private AccountId config;

    @NonNull
    public AccountId getConfig() {
        return config;
    }

    public final boolean initWithConfig(@NonNull Context context, @NonNull AccountId config) {
        // The id is set before `init`, so `onInit` can read it through `getConfig`.
        this.config = config;
        return super.init(context);
    }

    public abstract void execute();
}
