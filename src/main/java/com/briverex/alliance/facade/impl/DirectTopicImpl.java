package com.briverex.alliance.facade.impl;

import androidx.annotation.NonNull;

import com.briverex.alliance.core.def.AccountService;

/**
 * Facade bound directly to one account service, so findTopic never returns null.
 */
public final class DirectTopicImpl extends AbstractTopicImpl {

    @NonNull
    private final AccountService topic;

    public DirectTopicImpl(@NonNull AccountService topic) {
        this.topic = topic;
    }

    @NonNull
    @Override
    protected AccountService findTopic() {
        return this.topic;
    }
}
