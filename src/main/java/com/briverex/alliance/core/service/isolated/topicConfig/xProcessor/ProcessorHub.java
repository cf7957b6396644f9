/*
 * Entry point for typed variation lookup: it picks the processor registered for the requested
 * class and returns that processor's result cast to the type.
 */
package com.briverex.alliance.core.service.isolated.topicConfig.xProcessor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.module.base.builder.RequestContext;

import autopilot.base.log.Logger2;

import java.util.Map;

public class ProcessorHub {
    @NonNull
    private final Map<Class, Processor> processors;

    public ProcessorHub() {
        processors = ProcessorFactory.createProcessors();
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T getVariation(@NonNull RequestContext requestContext, @NonNull String variationName, @NonNull Class<T> type) {
        // The lookup uses the exact Class key, so a subclass or a type such as Integer finds no
        // processor and yields null after logging.
        Processor processor = processors.get(type);
        if (processor == null) {
            Logger2.wtf(
                    "err: unsupported X type '%s', please upgrade the Autopilot SDK to the latest version.",
                    type.getSimpleName());
            return null;
        }
        // The cast is unchecked, so a stored value of another type surfaces as a
        // ClassCastException where the caller uses the result.
        return (T) processor.process(requestContext, variationName);
    }
}
