/*
 * Account-mode router: isMainMode is fixed to false, and lookups try this router's own components
 * and plugins before asking the parent given at login. onInitComplete runs at the end of login and
 * writes version, country and language from DeviceInfoBase into an EventRecord builder. If neither
 * router can supply one of those two components, onInitComplete returns false and login fails.
 */
package com.briverex.alliance.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.module.base.entity.EventRecord;
import com.briverex.alliance.module.base.service.api.device.DeviceInfoBase;

import autopilot.base.Component;
import autopilot.base.Module;
import autopilot.base.log.Logger2;

public class DefaultRouter extends BaseRouter {
    @Nullable
    @Override
    public <T extends Component> T getComponent(@NonNull Class<T> tClass) {
        // getModule may initialize the component before returning it; only a null result falls
        // through to the parent.
        T result = getModule(tClass);
        if (result == null) {
            result = getParent().getComponent(tClass);
        }
        if (result == null) {
            Logger2.error("AP_DefaultRouter", "%s not exist!", tClass.getSimpleName());
        }
        return result;
    }

    @Nullable
    @Override
    public <T extends Module> T getManager(@NonNull Class<T> tClass) {
        T result = getPlugin(tClass);
        if (result == null) {
            result = getParent().getManager(tClass);
        }
        if (result == null) {
            Logger2.error("AP_DefaultRouter", "%s not exist!", tClass.getSimpleName());
        }
        return result;
    }

    @Override
    protected final boolean isMainMode() {
        return false;
    }

    @Override
    protected boolean onInitComplete() {
        EventRecord configModule = getComponent(EventRecord.class);
        if (configModule == null) return false;
        DeviceInfoBase deviceInfo = getComponent(DeviceInfoBase.class);
        if (deviceInfo == null) return false;
        EventRecord.Builder config = configModule.newBuilder();
        // The first-launch time is written only once; version, country and language are refreshed
        // on every init. The record keeps no first country or first language.
        if (configModule.getEndTime() == null) {
            config.setModified(System.currentTimeMillis());
        }
        config.setVersion(deviceInfo.getVersionName())
                .setCountry(deviceInfo.getCountryCode()).setLanguage(deviceInfo.getLanguage());
        // Reached only after both components resolved, so a missing one never leaves a partly
        // filled record applied.
        config.apply();
        return true;

    }
}
