package com.briverex.alliance.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.briverex.alliance.core.TopicStatusImpl;
import com.briverex.alliance.module.base.feature.core.config.RequestFactory;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;
import com.briverex.alliance.module.base.lookup.LookupHandler;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.config.json.ConfigJsonUtils;
import autopilot.AutopilotSdk;
import autopilot.Topic;

/**
 * Topic status and the choice between a topic's bundled default case and a remote case.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicStatusTest {

    @Test
    public void remoteCaseMakesTopicActiveAndWinsOverTheDefaultCaseKeyByKey() {
        Topic table = AutopilotSdk.getInstance().getTopicRequest("topic-8u0s6j2b2");
        // Only the bundled default case: the topic waits for the remote config.
        assertFalse(table.getStatus().isActive());
        assertSame(TopicStatusImpl.DEFAULT_STATUS, AutopilotSdk.getInstance().getTopicRequest("topic-unknown").getStatus());

        String remote = "{\"case_id\":\"case-8u0s-remote\",\"topic_type\":\"life_time\",\"case_type\":\"rule\","
                + "\"variations\":{\"table_skin\":{\"type\":\"string\",\"values\":[{\"value\":\"blue_felt\"}]}}}";
        ApSdk.getInstance().findTopic().getComponent(LookupHandler.class).process(new ConfigUpdate.Builder()
                .withParts(Collections.singletonList(RequestFactory.buildRequest("topic-8u0s6j2b2",
                        ConfigJsonUtils.parseTopicSpec("topic-8u0s6j2b2", JsonParser.parseString(remote).getAsJsonObject()), false)))
                .build());

        assertTrue(table.getStatus().isActive());
        assertEquals("blue_felt", table.getString("table_skin", "none"));
        assertEquals(1.5, table.getDouble("cue_power", 0), 0);
    }
}
