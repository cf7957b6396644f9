package com.briverex.alliance.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.module.base.api.system.device.DeviceInfoBase;
import com.briverex.alliance.module.base.api.user.install.InstallInfo;

import autopilot.sdk.api.framework.Component;
import autopilot.sdk.api.framework.Module;
import autopilot.sdk.api.framework.info.app.AppInfo;
import autopilot.sdk.api.framework.util.Logger2;

/**
 * Account-mode router; lookups fall back to the parent router when this router lacks a component
 * or plugin.
 */
public class DefaultRouter extends BaseRouter {
    @Nullable
    @Override
    public <T extends Component> T getModule2(@NonNull Class<T> tClass) {
        T result = getModule(tClass);
        if (result == null) {
            // getParent() is assumed non-null here, which requires init() to have set the parent.
            result = getParent().getModule2(tClass);
        }
        if (result == null) {
            Logger2.error("%s not exist!", tClass.getSimpleName());
        }
        return result;
    }

    @Nullable
    @Override
    public <T extends Module> T getPlugin2(@NonNull Class<T> tClass) {
        T result = getPlugin(tClass);
        if (result == null) {
            result = getParent().getPlugin2(tClass);
        }
        if (result == null) {
            Logger2.error("%s not exist!", tClass.getSimpleName());
        }
        return result;
    }

    @Override
    protected final boolean isMainMode() {
        return false;
    }

    @Override
    protected boolean onInitComplete() {
        InstallInfo configModule = getModule2(InstallInfo.class);
        if (configModule == null) return false;
        DeviceInfoBase deviceInfo = getModule2(DeviceInfoBase.class);
        if (deviceInfo == null) return false;
        AppInfo appInfo = getModule2(AppInfo.class);
        if (appInfo == null) return false;
        InstallInfo.Builder config = configModule.edit();
        // First-launch values are written only once; version, country and language are refreshed
        // on every init.
        if (configModule.getFirstLaunchTime() == null) {
            config.setFirstLaunchTime(System.currentTimeMillis())
                    .setFirstCountry(deviceInfo.getCountry()).setFirstLanguage(deviceInfo.getLanguage());
        }
        config.setAppVersion(appInfo.getVersionName())
                .setCountry(deviceInfo.getCountry()).setLanguage(deviceInfo.getLanguage()).commit();
        return true;

    }
}
