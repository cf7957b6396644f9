package local.topic.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.briverex.alliance.core.AutopilotProvider;
import com.briverex.alliance.core.ServiceManagerImpl;
import com.briverex.alliance.module.base.feature.setup.user.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.config.json.ProviderCaller;
import app.engine.data.TopicSpec;
import app.net.dto.ConfigData;
import autopilot.base.Account;
import d.d.a.j.model.ModelStringsC;

/**
 * The SDK's first start gives a new user a segment in 0..99 that stays fixed, and a local test set
 * takes the user only while the segment is below its ratio.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSegmentTest {

    @Test
    public void firstStartStoresAFixedSegmentThatLocalTestSetsPickBy() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderCaller.call(app, AutopilotProvider.getAuthorityUri(app), "CALL_GET_SESSION_END_DELAY", null, null);
        int segment = app.getSharedPreferences("PREFS_AUTO_PILOT", 0).getInt("KEY_AP_SEGMENT", -1);
        assertTrue(segment >= 0 && segment < 100);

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
