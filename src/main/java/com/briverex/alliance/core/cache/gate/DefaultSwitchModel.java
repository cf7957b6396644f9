/*
 * Module that answers switch queries by forwarding them to a SwitchChecker built from the
 * RequestOptions component, and feeds config updates into that checker. onInit has to succeed
 * first, since the checker field is null until then and every method except execute uses it.
 */
package com.briverex.alliance.core.cache.gate;

import androidx.annotation.NonNull;

import com.briverex.alliance.module.base.options.RequestOptions;
import com.briverex.alliance.module.base.feature.core.config.ConfigProvider;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;

public final class DefaultSwitchModel extends AbstractSwitchModel implements ConfigProvider {

    private SwitchChecker switchChecker;

    @Override
    public void execute() {
    }

    @Override
    public void configure(@NonNull ConfigUpdate apiUpdate) {
        switchChecker.loadSwitchConfig(apiUpdate);
    }

    @Override
    public boolean onInit() {
        RequestOptions component = getComponent(RequestOptions.class);
        // Without the component, the module reports a failed start.
        if (component == null) {
            return false;
        }
        switchChecker = new SwitchChecker(component);
        return true;
    }

    @Override
    public boolean isOn(String path) {
        return switchChecker.isOn(path);
    }

    @Override
    public boolean isNestedOn(String key, String path) {
        return switchChecker.isNestedOn(key, path);
    }

}
