/*
 * Chainable editor for a tag-keyed store: five removal calls by tag name, adding a Tag or a string
 * set under a tag name, and apply, which returns a boolean.
 */
package com.briverex.alliance.core.def.module.provider.store;

import androidx.annotation.NonNull;

import app.engine.result.Tag;

import java.util.Set;

public interface StoreEditor {
    @NonNull StoreEditor removeEntry(@NonNull String tagName);
    @NonNull StoreEditor removeItem(@NonNull String tagName);
    @NonNull StoreEditor removeValue(@NonNull String tagName);
    @NonNull StoreEditor removeAll(@NonNull String tagName);
    @NonNull StoreEditor removeItems(@NonNull String tagName);

    @NonNull StoreEditor putTag(@NonNull Tag tag);
    @NonNull StoreEditor putStringSet(@NonNull String tagName, @NonNull Set<String> values);

    boolean apply();
}
