package com.briverex.alliance.core.service.isolated.topicConfig.xProcessor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.base.data.topic.x.ResourceType;
import com.briverex.alliance.base.data.topic.x.ResourceValue;
import com.briverex.alliance.module.base.ApResource;
import com.briverex.alliance.module.base.builder.RequestContext;

/**
 * Wraps the generic processor to turn a ResourceValue into an ApResource.
 */
public final class ResourceProcessor extends VariationProcessor<ApResource> {
    @NonNull private final VariationProcessor<ResourceValue> processor = new VariationProcessor<>();

    @Nullable
    @Override
    public ApResource process(@NonNull RequestContext requestContext, @NonNull String variationName) {
        Object raw = processor.process(requestContext, variationName);
        // A missing or unresolved variation, or stored items of another value type, yield null
        // rather than a resource.
        if (!(raw instanceof ResourceValue)) {
            return null;
        }
        ResourceValue value = (ResourceValue) raw;

        ApResource.Scope scope;
        // Only ResourceType.TYPE_A (local) maps to LOCAL scope. Any other type, including null, becomes
        // REMOTE.
        scope = ResourceType.TYPE_A.equals(value.getType()) ? ApResource.Scope.LOCAL : ApResource.Scope.REMOTE;
        return new ApResource(value.getName(), value.getValue(), scope);
    }
}
