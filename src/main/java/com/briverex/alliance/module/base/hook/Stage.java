package com.briverex.alliance.module.base.hook;

import androidx.annotation.NonNull;

import com.briverex.alliance.module.base.feature.core.config.ConfigProvider;

import app.net.dto.DetailInfo;
import autopilot.base.Account;

/**
 * One step of the init pipeline: reads the bundled config and hands updates to the listener.
 */
public abstract class Stage {

    public interface ContextProvider {
        @NonNull
        DetailInfo get();
    }

    @NonNull
    protected final Account session;

    protected Stage(@NonNull Account session) {
        this.session = session;
    }

    public abstract void run(@NonNull ContextProvider provider, @NonNull ConfigProvider listener);
}
