package com.briverex.alliance.facade;

public interface ConnectionStatus {
    boolean isActive();

    boolean isConnected();
}
