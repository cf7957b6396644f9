/*
 * Immutable record of one submission unit: the request ID shared by its events, the trigger that
 * caused the upload, and the events themselves.
 */
package com.briverex.alliance.core.upload.batch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.net.model.EventTrigger;
import app.net.model.TopicConfig;

import java.util.List;

/**
 * 一次上传的事件批次
 */
final class EventBatch {

    /**
     * 请求 ID，可能为空
     */
    @Nullable
    private final String requestId;

    /**
     * 事件集合
     */
    @NonNull
    private final List<TopicConfig> events;

    /**
     * 上传原因
     */
    @NonNull
    private final EventTrigger reason;

    EventBatch(@Nullable String requestId, @NonNull EventTrigger reason, @NonNull List<TopicConfig> events) {
        this.requestId = requestId;
        // The list is stored as passed in, not copied. BatchQueue hands over a fresh list for each
        // batch and stops adding to it afterwards.
        this.events = events;
        this.reason = reason;
    }

    @Nullable
    String getRequestId() {
        return requestId;
    }

    @NonNull
    List<TopicConfig> getEvents() {
        return events;
    }

    @NonNull
    EventTrigger getReason() {
        return reason;
    }
}
