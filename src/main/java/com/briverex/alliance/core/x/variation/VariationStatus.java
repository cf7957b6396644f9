/*
 * Holds the two flags findDefinition derives from a variation: whether it carries a value and
 * whether it is enabled.
 */
package com.briverex.alliance.core.x.variation;

import com.briverex.alliance.core.def.Toggleable;

public class VariationStatus implements Toggleable {

    private final boolean enabled;
    private final boolean hasValue;

    /**
     * Takes hasValue first, the reverse of the field order.
     */
    VariationStatus(boolean hasValue, boolean enabled) {

        this.hasValue = hasValue;
        this.enabled = enabled;

    }

    @Override
    public boolean isEnabled() {

        return enabled;

    }

    @Override
    public boolean hasValue() {

        return hasValue;

    }

}
