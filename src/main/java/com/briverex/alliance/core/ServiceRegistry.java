package com.briverex.alliance.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.sdk.client.internal.AccountId;
import autopilot.sdk.client.internal.Component;
import autopilot.sdk.client.internal.Module;
import autopilot.sdk.client.internal.util.Logger2;

/**
 * The global registry shared by every account service; it passes itself as the global service
 * during its own setup.
 */
public class ServiceRegistry extends BaseRouter {

    @Override
    @Nullable
    public <T extends Component> T getComponent(@NonNull Class<T> componentClazz) {
        T componentInstance = getModule(componentClazz);
        if (componentInstance == null) {
            Logger2.error("%s not exist!", componentClazz.getSimpleName());
        }
        return componentInstance;
    }

    @Override
    @Nullable
    public <T extends Module> T getService(@NonNull Class<T> serviceClazz) {
        T serviceInstance = getPlugin(serviceClazz);
        if (serviceInstance == null) {
            Logger2.error("%s not exist!", serviceClazz.getSimpleName());
        }
        return serviceInstance;
    }

    @Override
    protected boolean isMainMode() {
        return true;
    }

    @Override
    protected boolean onInitComplete() {
        return true;
    }

    /**
     * Always set up under the DEFAULT account id.
     */
    public boolean initialize(@NonNull Context context, @NonNull AccountId accountId) {
        return super.setup(context,
                accountId, this);
    }
}
