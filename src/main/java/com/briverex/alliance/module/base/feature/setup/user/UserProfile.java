package com.briverex.alliance.module.base.feature.setup.user;

import androidx.annotation.Nullable;

import com.briverex.alliance.module.base.entity.EventRecord;
import com.briverex.alliance.module.base.service.api.device.DeviceInfoBase;

import app.config.json.AppConstants;
import app.config.json.ByteCodec;
import autopilot.base.ProviderModule;
import d.d.a.j.model.FieldType;
import d.d.a.j.model.ModelOptions;
import d.d.a.j.model.ModelStringsC;

/**
 * The user's profile that local test cases are matched against: stored values under the
 * ModelStringsC keys and the device's own.
 */
public final class UserProfile extends ProviderModule {
    private EventRecord record;
    private DeviceInfoBase device;
    private ModelOptions store;
    private ModelStringsC keys;

    @Override
    public boolean onInit() {
        record = getComponent(EventRecord.class);
        device = getComponent(DeviceInfoBase.class);
        store = getComponent(ModelOptions.class);
        keys = getComponent(ModelStringsC.class);
        return record != null && device != null && store != null && keys != null;
    }

    /**
     * Local cases are picked on the first launch only (no first-launch time stored yet), so later
     * starts keep that pick.
     */
    public boolean isLocalEnabled() {
        return record.getEndTime() == null;
    }

    /**
     * Users of the app from before it had the SDK are no new users and wait for remote cases.
     */
    @Nullable
    public Boolean getForceRemote() {
        return store.get(keys.upgradeFromNoAutopilotKey(), FieldType.BOOLEAN);
    }

    @Nullable
    public Integer getLevel() {
        return record.getStatus();
    }

    @Nullable
    public String getChannel() {
        return store.get(keys.downloadChannelKey(), FieldType.STRING);
    }

    @Nullable
    public String getDefaultChannel() {
        return device.getInstallChannel();
    }

    @Nullable
    public String getCountry() {
        return device.getCountryCode();
    }

    @Nullable
    public String getRegion() {
        return device.getSimCountry();
    }

    @Nullable
    public String getLanguage() {
        return device.getLanguage();
    }

    @Nullable
    public String getOs() {
        return device.getOsVersion();
    }

    @Nullable
    public String getVersion() {
        return device.getVersionName();
    }

    @Nullable
    public String getSdkVersion() {
        return ByteCodec.getMetaData(getContext()).getString(AppConstants.getVersionKey());
    }

    /**
     * The user's segment (0..99), which a rule's test-user ratio must exceed.
     */
    @Nullable
    public Integer getCurrentLevel() {
        return record.getStatus();
    }
}
