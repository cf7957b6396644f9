package com.briverex.alliance.module.base.builder.rule;

import androidx.annotation.NonNull;

import com.briverex.alliance.module.base.builder.RequestContext;

/**
 * What happens to the cases of one topic type.
 */
public abstract class Policy {

    /**
     * Whether the topic is asked for in a fetch.
     */
    public abstract boolean isAllowed(@NonNull String topic);

    /**
     * A new remote case of the topic arrived.
     */
    public abstract void onRequest(@NonNull RequestContext context);

    /**
     * A value of the case was read.
     */
    public abstract void handleRequest(@NonNull RequestContext context);
}
