package com.briverex.alliance.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.briverex.alliance.core.appevent.EventModel;
import com.briverex.alliance.core.storage.NewUserEventStore;
import com.briverex.alliance.core.topic.TopicBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.engine.key.CaseMode;
import app.net.model.TopicConfig;
import autopilot.AutopilotSdk;
import autopilot.Topic;
import autopilot.base.AccountId;
import autopilot.base.log.TaskRunner;

/**
 * UpgradeHelper moves the data an older SDK version left (prefs keys, last_config.json) into
 * today's stores, where the SDK reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeHelperTest {

    @Test
    public void dataOfAnOlderSdkReachesTodaysStores() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("PREFS_AUTO_PILOT", Context.MODE_PRIVATE);
        // The older SDK stored no SDK version and a config version of an older app version.
        prefs.edit().remove("prefs_key_sdk_version_of_last_launch").putInt("prefs_key_auto_pilot_config_version", 3000)
                .putBoolean("prefs_key_is_gdpr_consent_granted", true).putInt("prefs_key_ap_segment", 37).commit();
        File config = new File(app.getFilesDir(), "autopilot/last_config.json");
        config.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(config)) {
            writer.write("{\"topics\":{\"topic-8u0s6j2b2\":{\"case_id\":\"case-old-1\",\"topic_type\":\"life_time\","
                    + "\"case_type\":\"rule\",\"autopilot_sdk_last_get_remote_config_time\":1000,\"variations\":"
                    + "{\"table_skin\":{\"type\":\"string\",\"values\":[{\"value\":\"old_felt\"}]}}}}}");
        }
        // It also left queued events, one logged before the server's clock was known.
        EventModel queued = new EventModel();
        queued.init(app);
        queued.insertAll(Arrays.asList(
                new TopicBuilder("table_shown", CaseMode.PRIMARY).setName("ev-1").setEnabled(true).setNote("").build(),
                new TopicBuilder("game_start", CaseMode.PRIMARY).setName("ev-2").setNote("").build()));

        UpgradeHelper.upgrade(app);
        CountDownLatch stored = new CountDownLatch(1);
        TaskRunner.postDisk(stored::countDown);
        assertTrue(stored.await(5, TimeUnit.SECONDS));

        assertEquals(1, prefs.getInt("KEY_GDPR_CONSENT_STATUS", 0));
        assertEquals(37, prefs.getInt("KEY_AP_SEGMENT", -1));
        assertFalse(config.exists());
        Topic table = AutopilotSdk.getInstance().getTopicRequest("topic-8u0s6j2b2");
        assertEquals("old_felt", table.getString("table_skin", "none"));
        assertTrue(table.getStatus().isActive());
        // The event to fix waits with the new user's events; the other stays queued.
        NewUserEventStore newUserEvents = new NewUserEventStore();
        newUserEvents.initWithConfig(app, AccountId.EMPTY);
        assertTrue(names(newUserEvents.getAll()).contains("table_shown"));
        List<String> stillQueued = names(queued.getAll());
        assertFalse(stillQueued.contains("table_shown"));
        assertTrue(stillQueued.contains("game_start"));
    }

    private static List<String> names(List<TopicConfig> events) {
        List<String> names = new ArrayList<>();
        for (TopicConfig event : events) {
            names.add(event.getType());
        }
        return names;
    }
}
