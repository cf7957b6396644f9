package com.briverex.alliance.core.command.autopilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Bundle;

import com.briverex.alliance.StandIn;
import com.briverex.alliance.core.AutopilotProvider;
import com.dravorio.pool.android.UnityPlayerActivity;
import com.dravorio.pool.android.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.json.ProviderCaller;
import autopilot.AutopilotSdk;
import autopilot.Topic;

/**
 * Account login and logout: a logged-in account fetches its own config and its topics answer its
 * cases; logging out returns to the default account. One account at a time: other logins and
 * logouts are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Test
    public void loginFetchesForTheAccountAndLogoutReturnsToTheDefaultAccount() throws Exception {
        StandIn.serve();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Topic table = AutopilotSdk.getInstance().getTopicRequest("topic-8u0s6j2b2");
        StandIn.until(() -> table.getStatus().isActive());
        assertEquals("blue_felt", table.getString("table_skin", "none"));

        assertEquals("e", call("CALL_ACTION_ACCOUNT_LOGIN", null).getString("EXTRA_KEY_LOGIN_RESULT"));
        assertFalse(call("CALL_ACTION_ACCOUNT_LOGIN", "player-1").containsKey("EXTRA_KEY_LOGIN_RESULT"));
        StandIn.until(() -> "red_felt".equals(table.getString("table_skin", "none")));
        assertEquals("player-1", LocalServer.fetches.get(1).getAsJsonObject("uids").get("account_id").getAsString());
        // The account's topic keeps the keys its case lacks from the bundled default.
        assertEquals(1.5, table.getDouble("cue_power", 0), 0);
        // Refused: a second account while one is logged in, the same one again, a logout of another.
        assertEquals("a", call("CALL_ACTION_ACCOUNT_LOGIN", "player-2").getString("EXTRA_KEY_LOGIN_RESULT"));
        assertEquals("b", call("CALL_ACTION_ACCOUNT_LOGIN", "player-1").getString("EXTRA_KEY_LOGIN_RESULT"));
        assertEquals("d", call("CALL_ACTION_ACCOUNT_LOGOUT", "player-2").getString("EXTRA_KEY_LOGIN_RESULT"));

        assertFalse(call("CALL_ACTION_ACCOUNT_LOGOUT", "player-1").containsKey("EXTRA_KEY_LOGIN_RESULT"));
        assertEquals("blue_felt", table.getString("table_skin", "none"));
        StandIn.until(() -> LocalServer.fetches.size() == 3);
        assertFalse(LocalServer.fetches.get(2).getAsJsonObject("uids").has("account_id"));
    }

    private static Bundle call(String method, String account) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("EXTRA_KEY_ACCOUNT_ID", account);
        return ProviderCaller.call(app, AutopilotProvider.getAuthorityUri(app), method, null, extras);
    }
}
