/*
 * Acts as the global service that ServiceManagerImpl creates once and passes to each account's
 * login. Component and module lookups go to BaseRouter's getModule and getPlugin, and a miss is
 * logged with the requested class's simple name before null is returned. Both overridden hooks
 * return true.
 */
package com.briverex.alliance.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.base.AccountId;
import autopilot.base.Component;
import autopilot.base.Module;
import autopilot.base.log.Logger2;

public class ServiceRegistry extends BaseRouter {

    @Override
    @Nullable
    public <T extends Component> T getComponent(@NonNull Class<T> componentClazz) {
        T componentInstance = getModule(componentClazz);
        if (componentInstance == null) {
            Logger2.error("AP_ServiceRegistry", "%s not exist!", componentClazz.getSimpleName());
        }
        return componentInstance;
    }

    @Override
    @Nullable
    public <T extends Module> T getManager(@NonNull Class<T> serviceClazz) {
        T serviceInstance = getPlugin(serviceClazz);
        if (serviceInstance == null) {
            Logger2.error("AP_ServiceRegistry", "%s not exist!", serviceClazz.getSimpleName());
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
     * Logs in through BaseRouter with this registry passed as its own global service.
     */
    public boolean initialize(@NonNull Context context, @NonNull AccountId accountId) {
        return super.login(context,
                accountId, this);
    }
}
