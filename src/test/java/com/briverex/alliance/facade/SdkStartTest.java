package com.briverex.alliance.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.briverex.alliance.core.AutopilotProvider;
import com.briverex.alliance.core.PluginRegistry;
import com.briverex.alliance.core.def.AccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.json.ProviderCaller;
import autopilot.base.Component;

/**
 * The SDK start through the app the manifest names: AutopilotProvider, ApSdk.init and the routers.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void providerStartsEveryComponentAndAnswersCommands() {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = AutopilotProvider.getAuthorityUri(app);
        // The delay is the bundled config's app_meta value, so the config service has run.
        assertEquals(15000L, ProviderCaller.call(app, uri, "CALL_GET_SESSION_END_DELAY", null, null)
                .getLong("EXTRA_GET_SESSION_END_DELAY"));
        AccountService account = ApSdk.getInstance().findTopic();
        for (Class<? extends Component> role : PluginRegistry.defaultPlugins().keySet()) {
            assertEquals(role.getSimpleName(), 3, account.getComponent(role).getState());
        }
        assertTrue(ProviderCaller.call(app, uri, "CALL_NOT_REGISTERED", null, null).isEmpty());
    }
}
