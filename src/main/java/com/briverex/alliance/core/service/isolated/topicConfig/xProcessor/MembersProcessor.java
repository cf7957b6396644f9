/*
 * Resolves a variation through a generic VariationProcessor and wraps a MembersValue result in
 * MembersImpl, using the request key as topic id; any other result, null included, gives null.
 */
package com.briverex.alliance.core.service.isolated.topicConfig.xProcessor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.base.data.topic.x.MembersValue;
import com.briverex.alliance.core.def.ApMembers;
import com.briverex.alliance.module.base.builder.RequestContext;

public final class MembersProcessor extends VariationProcessor<ApMembers> {
    @NonNull private final VariationProcessor<MembersValue> processor = new VariationProcessor<>();

    @Nullable
    @Override
    public ApMembers process(@NonNull RequestContext requestContext, @NonNull String variationName) {
        Object raw = processor.process(requestContext, variationName);
        // A stored value of another type ends here instead of reaching the cast below.
        if (!(raw instanceof MembersValue)) {
            return null;
        }
        MembersValue value = (MembersValue) raw;

        return new MembersImpl(requestContext.getKey(), variationName, value);
    }
}
