package com.briverex.alliance.core.def;

/**
 * Variation status of a topic: enabled when its case is not the default one, and hasValue once a
 * case of it has been recorded as current.
 */
public interface Toggleable {
    boolean isEnabled();
    boolean hasValue();
}
