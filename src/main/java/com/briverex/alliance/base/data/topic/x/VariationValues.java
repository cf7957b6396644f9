/*
 * Access wrapper around a TopicVariation's items, storing whatever CollectionUtils.nonNullList
 * returns for the given list.
 */
package com.briverex.alliance.base.data.topic.x;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.json.CollectionUtils;

import java.util.List;

/**
 * List of TopicVariation's item.
 *
 * @param <T>
 */
public final class VariationValues<T> {

    /**
     * item list
     */
    @NonNull
    private final List<T> items;


    public VariationValues(@Nullable List<T> items) {
        this.items = CollectionUtils.nonNullList(items);
    }

    public T getItem(int index) {
        // Follows List.get, so an index outside 0 to getSize() - 1 throws
        // IndexOutOfBoundsException.
        return items.get(index);
    }

    @NonNull
    public List<T> getItems() {
        return items;
    }

    public int getSize() {
        return items.size();
    }

}
