package local.topic.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.briverex.alliance.core.AutopilotProvider;
import com.briverex.alliance.core.ServiceManagerImpl;
import com.briverex.alliance.module.base.HandlerRegistry;
import com.briverex.alliance.module.base.hook.Stage;
import com.briverex.alliance.module.base.feature.core.config.ConfigProvider;
import com.briverex.alliance.module.base.feature.setup.user.UserProfile;
import com.dravorio.pool.android.H5Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.config.json.ProviderCaller;
import app.engine.data.TopicSpec;
import app.net.dto.ConfigData;
import autopilot.base.Account;
import d.d.a.j.model.ModelStringsC;

/**
 * A new user has a segment in 0..99 before the SDK's first start picks local test cases, it stays
 * fixed, and a local test set takes the user only while the segment is below its ratio.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UserSegmentTest.SegmentAtPickApp.class)
public class UserSegmentTest {

    static Integer segmentAtPick;

    /** Adds a stage beside the local case pick, before the SDK's provider starts. */
    public static class SegmentAtPickApp extends H5Application {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            HandlerRegistry.register(account -> new Stage(account) {
                @Override
                public void run(@NonNull ContextProvider provider, @NonNull ConfigProvider listener) {
                    segmentAtPick = session.getComponent(UserProfile.class).getCurrentLevel();
                }
            });
        }
    }

    @Test
    public void firstStartStoresAFixedSegmentThatLocalTestSetsPickBy() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderCaller.call(app, AutopilotProvider.getAuthorityUri(app), "CALL_GET_SESSION_END_DELAY", null, null);
        int segment = app.getSharedPreferences("PREFS_AUTO_PILOT", 0).getInt("KEY_AP_SEGMENT", -1);
        assertTrue(segment >= 0 && segment < 100);
        assertEquals(Integer.valueOf(segment), segmentAtPick);

        ServiceManagerImpl restart = new ServiceManagerImpl();
        assertTrue(restart.init(app, false));
        Account session = restart.getCurrentService();
        UserProfile profile = session.getComponent(UserProfile.class);
        assertEquals(segment, (int) profile.getCurrentLevel());

        ConfigData.ConfigGroup anyone = new ConfigData.ConfigGroup(Collections.emptyMap());
        TopicSpec out = new TopicSpec("topic-1", "out", null, null, null, null, null, null);
        TopicSpec in = new TopicSpec("topic-1", "in", null, null, null, null, null, null);
        ConfigData.RuleGroup sets = new ConfigData.RuleGroup("topic-1", Map.of(
                "up-to-segment", new ConfigData.RuleSet("up-to-segment", segment, List.of(out), anyone),
                "past-segment", new ConfigData.RuleSet("past-segment", segment + 1, List.of(in), anyone)),
                List.of("up-to-segment", "past-segment"));
        TestCaseMatcher matcher = new TestCaseMatcher(session.getComponent(ModelStringsC.class), profile);
        assertEquals("in", matcher.pickEligibleCase(sets).getTag());
    }
}
