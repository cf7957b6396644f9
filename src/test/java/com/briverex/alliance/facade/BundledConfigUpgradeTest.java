package com.briverex.alliance.facade;

import static org.junit.Assert.assertEquals;

import com.briverex.alliance.core.def.AccountService;
import com.briverex.alliance.core.provider.model.topiccase.TopicCaseSource;
import com.briverex.alliance.core.topic.event.dispatch.init.upgrade.AppUpgradeHandler;
import com.briverex.alliance.module.base.entity.EventRecord;
import com.briverex.alliance.module.base.feature.core.config.ConfigProvider;
import com.briverex.alliance.module.base.feature.core.config.RequestFactory;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;
import com.briverex.alliance.module.base.hook.Stage;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.config.json.ConfigJsonUtils;
import autopilot.AutopilotSdk;
import autopilot.Topic;
import d.d.a.j.model.ConfigServiceBase;

/**
 * The init pipeline's AppUpgradeHandler stores the bundled config's default cases on the first
 * launch and again after an app upgrade only.
 */
@RunWith(RobolectricTestRunner.class)
public class BundledConfigUpgradeTest {

    @Test
    public void storedDefaultsComeBackToTheBundledOnesAfterAnAppUpgradeOnly() {
        AccountService account = ApSdk.getInstance().findTopic();
        Stage.ContextProvider config = () -> account.getComponent(ConfigServiceBase.class).getDetailInfo();
        ConfigProvider defaults = (ConfigProvider) account.getComponent(TopicCaseSource.class);
        AppUpgradeHandler handler = new AppUpgradeHandler(account);
        String changed = "{\"case_id\":\"case-8u0s-old\",\"topic_type\":\"life_time\",\"case_type\":\"rule\","
                + "\"variations\":{\"table_skin\":{\"type\":\"string\",\"values\":[{\"value\":\"old_felt\"}]}}}";
        defaults.configure(new ConfigUpdate.Builder().withParts(Collections.singletonList(RequestFactory.buildRequest("topic-8u0s6j2b2",
                ConfigJsonUtils.parseTopicSpec("topic-8u0s6j2b2", JsonParser.parseString(changed).getAsJsonObject()), true))).build());
        Topic table = AutopilotSdk.getInstance().getTopicRequest("topic-8u0s6j2b2");
        assertEquals("old_felt", table.getString("table_skin", "none"));

        // The start stored them for this app version already.
        handler.run(config, defaults);
        assertEquals("old_felt", table.getString("table_skin", "none"));

        account.getComponent(EventRecord.class).newBuilder().setWidth(3000).apply();
        handler.run(config, defaults);
        assertEquals("green_felt", table.getString("table_skin", "none"));
    }
}
