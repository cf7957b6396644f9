/*
 * Groups a variation's name, its strategy and its items, wrapping the possibly null item list in a
 * VariationValues at construction so callers read the items only through that wrapper.
 */
package com.briverex.alliance.base.data.topic.x;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Topic Variation.
 *
 * @param <T> item type.
 */
public class TopicVariation<T> {

    @NonNull
    private final String name;

    /**
     * Built once in the constructor and never replaced, so getItems always returns the same
     * wrapper.
     */
    @NonNull
    private final VariationValues<T> itemList;

    @NonNull
    private final VariationStrategy kind;

    public TopicVariation(@NonNull String name, @Nullable List<T> items, @NonNull VariationStrategy kind) {
        this.name = name;
        this.itemList = new VariationValues<>(items);
        this.kind = kind;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public VariationStrategy getKind() {
        return kind;
    }

    @NonNull
    public VariationValues<T> getItems() {
        return itemList;
    }
}
