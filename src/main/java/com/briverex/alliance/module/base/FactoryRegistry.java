package com.briverex.alliance.module.base;

import androidx.annotation.NonNull;

import app.engine.data.TopicType;
import autopilot.base.Account;
import com.briverex.alliance.module.base.builder.rule.Policy;
import com.briverex.alliance.module.base.builder.rule.ThrottlePolicy;

import java.util.HashMap;
import java.util.Map;

public final class FactoryRegistry {

    private static final Map<TopicType, Creator>
            factories = new HashMap<>();

    static {
        // LIFE_TIME is seeded with ThrottlePolicy when the class loads, before any register call
        // runs.
        Creator creator = ThrottlePolicy::new;
        factories.put(TopicType.LIFE_TIME, creator);
    }

    public static Map<TopicType, Creator> getFactories() {
        // Returns the live map, so callers can change the registered creators.
        return factories;
    }

    public static void register(TopicType type, Creator creator) {
        // Replaces any creator already held for the type, including the seeded LIFE_TIME one.
        factories.put(type, creator);
    }

    public interface Creator {
        Policy create(@NonNull Account config);
    }
}
