package com.briverex.alliance.module.base.builder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.base.data.topic.x.TopicVariation;

import java.util.Map;

import app.net.model.ContentPayload;
import app.net.model.RequestData;
import app.net.model.UrlPayload;

/**
 * A topic case to read from, with its topic meta and the case currently recorded for the topic.
 */
public final class RequestContext {
    @NonNull
    private final RequestData request;
    @NonNull
    private final ContentPayload meta;
    @Nullable
    private final UrlPayload current;

    public RequestContext(@NonNull RequestData request, @NonNull ContentPayload meta) {
        this(request, meta, null);
    }

    public RequestContext(@NonNull RequestData request, @NonNull ContentPayload meta, @Nullable UrlPayload current) {
        this.request = request;
        this.meta = meta;
        this.current = current;
    }

    @NonNull
    public RequestData getRequest() {
        return request;
    }

    @Nullable
    public UrlPayload getCurrent() {
        return current;
    }

    /**
     * The topic id.
     */
    @NonNull
    public String getKey() {
        return request.getId();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Map<String, TopicVariation> getTopics() {
        return (Map) request.getParams();
    }

    /**
     * The case id recorded as current for the topic, or null when none is.
     */
    @Nullable
    public String getExtra() {
        return current != null ? current.getUrl() : null;
    }

    /**
     * True for a default (bundled) case.
     */
    public boolean isSticky() {
        return request.isEnabled();
    }
}
