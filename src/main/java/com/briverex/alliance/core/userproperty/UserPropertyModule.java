package com.briverex.alliance.core.userproperty;

import androidx.annotation.NonNull;

import com.briverex.alliance.core.def.module.provided.account.AccountListener;
import com.briverex.alliance.core.def.module.provided.prefs.PrefsEditor;
import com.briverex.alliance.core.def.module.provided.prefs.PrefsHolder;
import com.briverex.alliance.module.base.entity.EventRecord;
import com.briverex.alliance.module.base.service.api.device.DeviceInfoBase;
import com.briverex.alliance.module.base.options.RequestOptions;

import app.engine.result.ResultView;
import d.d.a.j.model.ModelOptions;
import d.d.a.j.model.ModelStringsC;
import d.d.a.j.options.OptionsHolder;

public class UserPropertyModule extends PrefsHolder {
    private RequestOptions sdk;
    private OptionsHolder storage;
    private ModelOptions topicConfig;
    private EventRecord metaService;
    private ModelStringsC settings;

    /**
     * Fails on the first missing service. Fields assigned before that remain set.
     */
    @Override
    public boolean onInit() {
        sdk = getComponent(RequestOptions.class);
        if (sdk == null) {
            return false;
        }
        storage = getComponent(OptionsHolder.class);
        if (storage == null) {
            return false;
        }
        topicConfig = getComponent(ModelOptions.class);
        if (topicConfig == null) {
            return false;
        }
        metaService = getComponent(EventRecord.class);
        if (metaService == null) {
            return false;
        }
        settings = getComponent(ModelStringsC.class);
        if (settings == null) {
            return false;
        }
        final DeviceInfoBase widget = getComponent(DeviceInfoBase.class);
        if (widget == null) {
            return false;
        }
        // Writes tag and source name into the options only when caching is enabled. The device
        // service is needed only for this step.
        if (sdk.isEnabled() != Boolean.FALSE) {
            sdk.toBuilder()
                    .setTag(widget.getVersionName())
                    .setSourceName(getConfig().getValue())
                    .apply();
        }
        return true;
    }

    @Override
    public void release() {
    }

    @Override
    public void execute() {
    }

    @NonNull
    @Override
    public PrefsEditor getEditor() {
        // Looks up the account listener for each editor. It may be null, and then apply does not
        // notify.
        return new UserPropertyEditor(sdk, getComponent(AccountListener.class), metaService.getExtra());
    }

    @NonNull
    @Override
    public ResultView getResultView() {
        // Each call builds and preloads a new provider, then wraps it so that reads are recorded.
        return new RecordingPropertyProvider(new PropertyProvider(topicConfig, storage, sdk, settings));
    }
}
