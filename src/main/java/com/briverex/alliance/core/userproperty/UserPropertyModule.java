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
    public boolean initialize() {
        sdk = getService(RequestOptions.class);
        if (sdk == null) {
            return false;
        }
        storage = getService(OptionsHolder.class);
        if (storage == null) {
            return false;
        }
        topicConfig = getService(ModelOptions.class);
        if (topicConfig == null) {
            return false;
        }
        metaService = getService(EventRecord.class);
        if (metaService == null) {
            return false;
        }
        settings = getService(ModelStringsC.class);
        if (settings == null) {
            return false;
        }
        final DeviceInfoBase widget = getService(DeviceInfoBase.class);
        if (widget == null) {
            return false;
        }
        // Writes tag and source name into the options only when caching is enabled. The device
        // service is needed only for this step.
        if (sdk.isCacheable()) {
            sdk.toBuilder()
                    .setTag(widget.getSource())
                    .setSourceName(getModuleInfo().getName())
                    .validate();
        }
        return true;
    }

    @Override
    public void release() {
    }

    @NonNull
    @Override
    public PrefsEditor createEditor() {
        // Looks up the account listener for each editor. It may be null, and then apply does not
        // notify.
        return new UserPropertyEditor(sdk, getService(AccountListener.class), metaService.getExtra());
    }

    @NonNull
    @Override
    public ResultView createResultView() {
        // Each call builds and preloads a new provider, then wraps it so that reads are recorded.
        return new RecordingPropertyProvider(new PropertyProvider(topicConfig, storage, sdk, settings));
    }
}
