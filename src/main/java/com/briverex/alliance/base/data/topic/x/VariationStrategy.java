/*
 * Tags a variation with a named strategy whose identity is its name. Both equals and hashCode use
 * only the name, so any instance built with "b" equals SUCCESS_TAG, and the public constructor
 * allows names beyond the three constants.
 */
package com.briverex.alliance.base.data.topic.x;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * VariationStrategy.
 */
public class VariationStrategy {

    public static final VariationStrategy DEFAULT_TAG = new VariationStrategy("a");
    public static final VariationStrategy SUCCESS_TAG = new VariationStrategy("b");

    public static final VariationStrategy ERROR_TAG = new VariationStrategy("error");

    @NonNull
    private final String name;

    public VariationStrategy(@NonNull String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof VariationStrategy) {
            return TextUtils.equals(name, ((VariationStrategy) o).name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

}
