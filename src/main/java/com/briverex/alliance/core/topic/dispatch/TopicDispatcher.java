package com.briverex.alliance.core.topic.dispatch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.module.base.FactoryRegistry;
import com.briverex.alliance.module.base.builder.RequestContext;
import com.briverex.alliance.module.base.builder.rule.Policy;
import com.briverex.alliance.module.base.collection.ServiceModule;

import autopilot.base.Account;
import app.engine.data.TopicType;
import app.net.model.ContentPayload;
import app.net.model.RequestData;
import autopilot.base.log.Logger2;
import autopilot.base.log.TaskRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds one Policy per registered topic type when constructed, then routes topics to it by the
 * type found in their topic metadata.
 */
public final class TopicDispatcher {
    @Nullable
    private final ServiceModule topicMetaService;
    private final Map<TopicType, Policy> handlers;

    public TopicDispatcher(@NonNull Account context) {
        topicMetaService = context.getComponent(ServiceModule.class);
        // One Policy per factory entry. The map is wrapped read-only and never changes afterwards,
        // including when the disk task in dispatchBatch reads it.
        final Map<TopicType, Policy> dispatchers = new HashMap<TopicType, Policy>();
        for (final Map.Entry<TopicType, FactoryRegistry.Creator> entry : FactoryRegistry.getFactories().entrySet()) {
            final Policy dispatcher = entry.getValue().create(context);
            dispatchers.put(entry.getKey(), dispatcher);
        }
        handlers = Collections.unmodifiableMap(dispatchers);
    }

    /**
     * Returns null in three cases, each logged: no metadata service, no metadata for the topic, or
     * no Policy for its type.
     */
    @Nullable
    private Policy findHandler(@NonNull String topic) {
        if (topicMetaService == null) {
            Logger2.wtf("TopicMetaService is not registered!");
            return null;
        }
        final ContentPayload contentPayload = topicMetaService.findItem(topic);
        if (contentPayload == null) {
            Logger2.wtf("TopicMeta of topic '%s' is not exist!", topic);
            return null;
        }

        TopicType topicType = contentPayload.getSource();
        final Policy dispatcher = handlers.get(topicType);
        if (dispatcher == null) {
            Logger2.wtf(
                    "err: unsupported topic type '%s', please upgrade the Autopilot SDK to the latest version.",
                    topicType.getName());
        }
        return dispatcher;
    }

    /**
     * A topic with no Policy for any reason counts as enabled, so lookup failures never block it.
     */
    public boolean isTopicEnabled(@NonNull String topic) {
        final Policy dispatcher = findHandler(topic);
        return dispatcher != null ? dispatcher.isAllowed(topic) : true;
    }

    public void dispatchBatch(@NonNull final List<RequestData> events) {
        if (topicMetaService == null) {
            Logger2.wtf("TopicMetaService is not registered!");
            return;
        }
        // Runs later on the disk task, so the caller must not change the events list after this
        // call.
        TaskRunner.postDisk(new Runnable() {
            @Override
            public void run() {
                for (RequestData event : events) {
                    final ContentPayload contentPayload = topicMetaService.findItem(event.getId());
                    if (contentPayload == null) {
                        Logger2.wtf("TopicMeta of topic '%s' is not exist!", event.getId());
                        continue;
                    }
                    // Unknown types are skipped here without a log, unlike in findHandler.
                    final Policy dispatcher = handlers.get(contentPayload.getSource());
                    if (dispatcher != null) {
                        dispatcher.onRequest(new RequestContext(event, contentPayload));
                    }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and uses handleRequest, where the batch path uses onRequest.
     */
    public void dispatchEvent(@NonNull RequestContext wrapper) {
        final Policy dispatcher = findHandler(wrapper.getKey());
        if (dispatcher != null) {
            dispatcher.handleRequest(wrapper);
        }
    }
}
