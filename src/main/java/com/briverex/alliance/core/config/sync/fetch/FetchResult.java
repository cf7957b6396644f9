/*
 * Value built by ResultFactory.createResult: the request reason, the pending entries sent with the
 * fetch, and the settings view whose attributes FetchController compares with stored ones.
 * FetchController uses its identity to tell whether a callback belongs to the fetch still in
 * flight.
 */
package com.briverex.alliance.core.config.sync.fetch;

import androidx.annotation.NonNull;

import app.net.model.LoginSource;
import app.net.dto.NameInfo;
import app.engine.result.ResultView;

import java.util.List;

/**
 * Remote configuration 请求获取结果
 */
final class FetchResult {

    /**
     * Holds the same list instance passed in; ConfigResultProcessor.applyResults walks it entry by
     * entry.
     */
    @NonNull
    private final List<NameInfo> entries;
    @NonNull
    private final ResultView settings;
    @NonNull
    private final LoginSource config;

    FetchResult(@NonNull final LoginSource requestReason,
                @NonNull final List<NameInfo> pendingEvents, @NonNull final ResultView propertyProvider) {
        config = requestReason;
        entries = pendingEvents;
        settings = propertyProvider;
    }

    @NonNull
    public List<NameInfo> getEntries() {
        return this.entries;
    }

    @NonNull
    public ResultView getSettings() {
        return this.settings;
    }

}
