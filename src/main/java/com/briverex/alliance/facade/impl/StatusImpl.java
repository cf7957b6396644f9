package com.briverex.alliance.facade.impl;

import androidx.annotation.NonNull;

import com.briverex.alliance.core.def.Toggleable;
import com.briverex.alliance.facade.ConnectionStatus;

/**
 * Snapshot of a topic status taken at construction.
 */
public class StatusImpl implements ConnectionStatus {

    private final boolean active;
    private final boolean ready;

    public StatusImpl(@NonNull Toggleable status) {
        this.active = status.hasValue();
        this.ready = status.isEnabled();
    }

    @Override
    public boolean isActive() {
        // isActive returns the ready flag and isConnected returns the active flag.
        return this.ready;
    }

    @Override
    public boolean isConnected() {
        return this.active;
    }
}
