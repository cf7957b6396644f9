/*
 * Builds the map from requested value type to processor that ProcessorHub uses; any type not
 * listed here has no processor.
 */
package com.briverex.alliance.core.service.isolated.topicConfig.xProcessor;

import com.briverex.alliance.core.def.ApMembers;
import com.briverex.alliance.module.base.ApResource;

import java.util.HashMap;
import java.util.Map;

final class ProcessorFactory {
    static Map<Class, Processor> createProcessors() {
        final Map<Class, Processor> processors = new HashMap<>();
        // Boolean, Double and String share the plain processor, which returns the stored item
        // without converting it.
        processors.put(Boolean.class, new VariationProcessor<>());
        processors.put(Double.class, new VariationProcessor<>());
        processors.put(String.class, new VariationProcessor<>());
        processors.put(ApMembers.class, new MembersProcessor());
        processors.put(ApResource.class, new ResourceProcessor());
        return processors;
    }
}
