/*
 * Base lookup for topic variations: it finds the named variation in the request's topics, picks
 * one of its items, logs it and returns it without conversion. MembersProcessor and
 * ResourceProcessor wrap its result.
 */
package com.briverex.alliance.core.service.isolated.topicConfig.xProcessor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.base.data.topic.x.TopicVariation;
import com.briverex.alliance.base.data.topic.x.VariationStrategy;
import com.briverex.alliance.base.data.topic.x.VariationValues;
import com.briverex.alliance.module.base.builder.RequestContext;

import autopilot.base.log.Logger2;

import java.util.Map;

/**
 * X :=
 * Boolean
 * | Double
 * | String
 * | Members
 * | Resource
 * <p>
 * <code>T</code> maybe one of <code>Object</code>, <code>String</code>, <code>Double</code>,
 * <code>Boolean</code>, <code>MembersValue</code>, <code>ResourceValue</code>.
 */
public class VariationProcessor<T> implements Processor<T> {
    private static void logVariationNotFound(String topicID, String variationName) {
        Logger2.wtf(
                "getVariation error: variation '%s' is not found in topic '%s'.",
                variationName, topicID);
    }

    /**
     * A DEFAULT_TAG variation yields its first item; any other kind picks an item uniformly at
     * random.
     */
    private static <T> T resolveVariation(TopicVariation<T> variation) {
        if (variation.getKind() == VariationStrategy.DEFAULT_TAG) {
            return variation.getItems().getItem(0);
        }

        VariationValues<T> items = variation.getItems();
        // Math.random is in [0, 1), so the index runs from 0 to size-1: with 3 items, 0.7 gives
        // 2.1, which truncates to 2.
        int index = (int) (Math.random() * items.getSize());
        return items.getItem(index);
    }

    private static <T> T logVariationSuccess(String topicID, String variationName, @Nullable T variationValue) {
        Logger2.debug(
                "AP_App_Variation",
                "Get variation succeed, topicId = '%s', variationName = '%s', value = '%s'",
                topicID, variationName, variationValue);
        return variationValue;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public T process(@NonNull RequestContext requestContext, @NonNull String variationName) {
        final Map<String, TopicVariation> variations = requestContext.getTopics();
        // The raw map entry is taken as TopicVariation<T> unchecked, and no type is checked here.
        final TopicVariation<T> variation = variations.get(variationName);
        T returnValue = null;

        if (variation == null) {
            logVariationNotFound(requestContext.getKey(), variationName);
            return null;
        }

        // Any exception while resolving is logged and leaves the result null.
        try {
            returnValue = resolveVariation(variation);
        } catch (Exception e) {
            Logger2.wtfWithThrowable(e, "getVariation err occur, topicID: '%s' variationName: '%s' msg: " +
                    "X class type error", requestContext.getKey(), variationName);
        }

        // This runs after a failure too, so a null result is logged through the success message
        // before being returned.
        return logVariationSuccess(requestContext.getKey(), variationName, returnValue);
    }
}
