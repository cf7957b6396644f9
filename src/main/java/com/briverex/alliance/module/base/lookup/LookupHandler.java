package com.briverex.alliance.module.base.lookup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;

import app.net.model.RequestData;
import autopilot.base.ProvidedModule;

/**
 * Remote topic cases of the account, fed by config updates and looked up by topic id.
 */
public abstract class LookupHandler extends ProvidedModule {

    public abstract void process(@NonNull ConfigUpdate update);

    @Nullable
    public abstract RequestData findResult(String key);
}
