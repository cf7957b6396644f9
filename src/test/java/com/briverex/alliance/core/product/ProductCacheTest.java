package com.briverex.alliance.core.product;

import static org.junit.Assert.assertTrue;

import com.briverex.alliance.core.appevent.TopicMetaModelImpl;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.engine.data.TopicType;
import app.net.model.ContentPayload;

/**
 * The topics a process lists are the ones it stored before and the ones that updates added since.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductCacheTest {

    @Test
    public void aTopicAddedBeforeTheFirstListingLeavesTheStoredTopicsListed() {
        TopicMetaModelImpl stored = new TopicMetaModelImpl();
        stored.init(RuntimeEnvironment.getApplication());
        stored.insertAll(List.of(topic("topic-a"), topic("topic-b")));

        ProductCache cache = new ProductCache(stored);
        cache.update(new ConfigUpdate(List.of(topic("topic-c")), null, null, null, null, null, null, null));
        Set<String> ids = new HashSet<>();
        for (ContentPayload item : cache.getAllItems()) {
            ids.add(item.getId());
        }
        assertTrue(ids.containsAll(Set.of("topic-a", "topic-b", "topic-c")));
    }

    private static ContentPayload topic(String id) {
        return new ContentPayload(id, TopicType.LIFE_TIME, id + "-name", null);
    }
}
