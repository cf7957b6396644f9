package com.briverex.alliance.core.userproperty;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import com.briverex.alliance.StandIn;
import com.briverex.alliance.core.AutopilotProvider;
import com.dravorio.pool.android.UnityPlayerActivity;
import com.dravorio.pool.android.server.LocalServer;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import app.config.json.ProviderCaller;
import autopilot.AutopilotSdk;

/**
 * The customer user id, the GDPR state and the device ids given to the SDK are kept and sent with
 * the next request.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPropertyTest {

    @Test
    public void idsAndConsentSetThroughTheEditorsAreKeptAndSentWithTheNextFetch() throws Exception {
        StandIn.serve();
        AutopilotSdk.getInstance().createRequestFactory().newBuilder().setTag("player-77").setEnabled(true).apply();
        Application app = RuntimeEnvironment.getApplication();
        Bundle ids = new Bundle();
        ids.putString("EXTRA_KEY_ANDROID_ID_VALUE", "android-1");
        ids.putString("EXTRA_KEY_OAID_VALUE", "oaid-1");
        ids.putString("EXTRA_KEY_AF_ID", "af-1");
        ids.putString("EXTRA_KEY_CUSTOMER_USERID_V2_VALUE", "player-77-v2");
        ids.putString("EXTRA_KEY_IMEI_PRIMARY_VALUE", "imei-1");
        ids.putStringArrayList("EXTRA_KEY_IMEI_OTHER_VALUE", new ArrayList<>(Collections.singletonList("imei-2")));
        ProviderCaller.call(app, AutopilotProvider.getAuthorityUri(app), "CALL_SET_CUSTOMER_USERID", null, ids);

        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        StandIn.until(() -> LocalServer.fetches.size() == 1);
        assertEquals(JsonParser.parseString("{\"android_id\":\"android-1\",\"oaid\":\"oaid-1\",\"af_id\":\"af-1\","
                        + "\"customer_user_id\":\"player-77\",\"customer_user_id_v2\":\"player-77-v2\",\"imei\":{\"primary\":\"imei-1\",\"others\":[\"imei-2\"]}}"),
                LocalServer.fetches.get(0).get("uids"));
        assertEquals(1, app.getSharedPreferences("PREFS_AUTO_PILOT", 0).getInt("KEY_GDPR_CONSENT_STATUS", 0));
    }
}
