/*
 * Strategy that turns a request context and a variation name into a typed value, or null when none
 * resolves.
 */
package com.briverex.alliance.core.service.isolated.topicConfig.xProcessor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.module.base.builder.RequestContext;

public interface Processor<T> {
    @Nullable T process(@NonNull RequestContext requestContext, @NonNull String variationsName);
}
