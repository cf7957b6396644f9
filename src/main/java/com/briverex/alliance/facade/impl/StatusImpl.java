package com.briverex.alliance.facade.impl;

import androidx.annotation.NonNull;

import com.briverex.alliance.core.def.TopicStatus;
import com.briverex.alliance.facade.ConnectionStatus;

/**
 * Snapshot of a topic status taken at construction.
 */
public class StatusImpl implements ConnectionStatus {

    private final boolean active;
    private final boolean ready;

    public StatusImpl(@NonNull TopicStatus status) {
        this.active = status.isActive();
        this.ready = status.isReady();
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
