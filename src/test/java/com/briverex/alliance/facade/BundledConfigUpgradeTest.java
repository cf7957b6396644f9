package com.briverex.alliance.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briverex.alliance.core.def.AccountService;
import com.briverex.alliance.core.topic.event.dispatch.init.upgrade.AppUpgradeHandler;
import com.briverex.alliance.module.base.entity.EventRecord;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;
import com.briverex.alliance.module.base.hook.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import d.d.a.j.model.ConfigServiceBase;

/**
 * The init pipeline's AppUpgradeHandler applies the bundled config on the first launch and after
 * an app upgrade only.
 */
@RunWith(RobolectricTestRunner.class)
public class BundledConfigUpgradeTest {

    @Test
    public void bundledConfigIsAppliedAgainOnlyAfterAnAppUpgrade() {
        AccountService account = ApSdk.getInstance().findTopic();
        Stage.ContextProvider config = () -> account.getComponent(ConfigServiceBase.class).getDetailInfo();
        AppUpgradeHandler handler = new AppUpgradeHandler(account);
        List<ConfigUpdate> updates = new ArrayList<>();

        // The start applied it for this app version already.
        handler.run(config, updates::add);
        assertTrue(updates.isEmpty());

        account.getComponent(EventRecord.class).newBuilder().setWidth(3000).reset();
        handler.run(config, updates::add);
        assertEquals(2, updates.size());
        assertEquals(4, updates.get(1).getParts().size());
        handler.run(config, updates::add);
        assertEquals(2, updates.size());
    }
}
