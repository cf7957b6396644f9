package com.briverex.alliance.core.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Bundle;

import com.briverex.alliance.StandIn;
import com.briverex.alliance.core.AutopilotProvider;
import com.dravorio.pool.android.UnityPlayerActivity;
import com.dravorio.pool.android.server.LocalServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.json.ProviderCaller;
import autopilot.AutopilotSdk;
import autopilot.Topic;

/**
 * Events of different accounts go to the server in separate batches, each under its account id
 * and with that account's cases.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBatchTest {

    @Test
    public void eachAccountsEventsGoInTheirOwnBatchWithTheAccountsCases() throws Exception {
        StandIn.serve();
        LocalServer.accounts.getAsJsonObject("player-1").add("frequent_events", JsonParser.parseString("[\"game_start\"]"));
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Topic table = AutopilotSdk.getInstance().getTopicRequest("topic-8u0s6j2b2");
        StandIn.until(() -> "blue_felt".equals(table.getString("table_skin", "-")));
        AutopilotSdk.getInstance().getEventTracker().accept("level_start", 1.0);

        Application app = RuntimeEnvironment.getApplication();
        Bundle account = new Bundle();
        account.putString("EXTRA_KEY_ACCOUNT_ID", "player-1");
        ProviderCaller.call(app, AutopilotProvider.getAuthorityUri(app), "CALL_ACTION_ACCOUNT_LOGIN", null, account);
        StandIn.until(() -> "red_felt".equals(table.getString("table_skin", "-")));
        AutopilotSdk.getInstance().getEventTracker().accept("game_start", 2.0);
        StandIn.until(() -> batchWith("game_start") != null);

        JsonObject before = batchWith("level_start");
        assertFalse(before.getAsJsonObject("uids").has("account_id"));
        assertEquals("[\"remote-case-1\"]", event(before, "level_start").getAsJsonObject("data").get("cases").toString());
        JsonObject after = batchWith("game_start");
        assertEquals("player-1", after.getAsJsonObject("uids").get("account_id").getAsString());
        assertEquals("[\"player-1-case\"]", event(after, "game_start").getAsJsonObject("data").get("cases").toString());
    }

    private static JsonObject batchWith(String name) {
        for (JsonObject submit : LocalServer.submits) {
            if (event(submit, name) != null) {
                return submit;
            }
        }
        return null;
    }

    private static JsonObject event(JsonObject submit, String name) {
        for (JsonElement event : submit.getAsJsonArray("events")) {
            if (event.getAsJsonObject().get("name").getAsString().equals(name)) {
                return event.getAsJsonObject();
            }
        }
        return null;
    }
}
