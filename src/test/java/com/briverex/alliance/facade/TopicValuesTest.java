package com.briverex.alliance.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.briverex.alliance.core.TopicStatusImpl;
import com.briverex.alliance.module.base.feature.core.storage.ResourceDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import autopilot.AutopilotSdk;
import autopilot.Topic;
import autopilot.TopicMembers;

/**
 * Topic values of the bundled SDK config (assets/autopilot_sdk_config.dat) through the client API,
 * and the exposure a read records.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicValuesTest {

    @Test
    public void bundledTopicsAnswerTheirDefaultCaseByTypeAndRecordTheReadCase() throws InterruptedException {
        ResourceDao currentCases = ApSdk.getInstance().findTopic().getComponent(ResourceDao.class);
        assertNull(currentCases.findByKey("topic-8u0s6j2b2"));

        Topic table = AutopilotSdk.getInstance().getTopicRequest("topic-8u0s6j2b2");
        assertEquals("green_felt", table.getString("table_skin", "none"));
        assertEquals(1.5, table.getDouble("cue_power", 0), 0);
        assertTrue(table.getBoolean("aim_line", false));
        TopicMembers layout = table.getSection("layout");
        assertEquals("Classic", layout.getString("title", "none"));
        assertEquals(0.8, layout.getDouble("scale", 0), 0);
        assertTrue(layout.getBoolean("show_hint", false));
        // The read case is recorded on the SDK's disk thread.
        for (int i = 0; i < 50 && currentCases.findByKey("topic-8u0s6j2b2") == null; i++) {
            Thread.sleep(100);
        }
        assertEquals("case-8u0s-default", currentCases.findByKey("topic-8u0s6j2b2").getUrl());

        Topic shop = AutopilotSdk.getInstance().getTopicRequest("topic-8t3y4gm2s");
        assertEquals("starter_pack", shop.getString("offer_name", "none"));
        assertEquals(25, shop.getSection("banner").getDouble("discount", 0), 0);
        assertFalse(shop.getBoolean("show_offer", true));
        Topic match = AutopilotSdk.getInstance().getTopicRequest("topic-8aj8eeltj");
        assertEquals(2, match.getDouble("ai_speed", 0), 0);
        assertEquals("gold", match.getSection("rewards").getString("coin_name", "none"));

        // Keys, members and topics the config lacks answer the caller's default.
        assertEquals("none", table.getString("no_such_key", "none"));
        assertEquals(7, layout.getDouble("no_such_member", 7), 0);
        Topic unknown = AutopilotSdk.getInstance().getTopicRequest("topic-unknown");
        assertEquals(3, unknown.getDouble("cue_power", 3), 0);
        // A topic the config lacks has no status of its own: it gets the default one.
        assertSame(TopicStatusImpl.DEFAULT_STATUS, unknown.getStatus());
    }
}
