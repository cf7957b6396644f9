package local.topic.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.briverex.alliance.core.AutopilotProvider;
import com.briverex.alliance.core.ServiceManagerImpl;
import com.briverex.alliance.module.base.builder.TaskScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import app.config.json.ProviderCaller;
import autopilot.AutopilotSdk;

/**
 * The bundled config's local topic: its local test sets pick a case by the user's profile on the
 * first launch, and the SDK answers that case, also after a later start.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalCaseTest {

    @Test
    public void localTopicAnswersTheCaseItsRulesPickAndKeepsItOnTheNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderCaller.call(app, AutopilotProvider.getAuthorityUri(app), "CALL_GET_SESSION_END_DELAY", null, null);
        // "german" comes first in the order but wants "de"; the "en" user falls to "english".
        assertEquals("night", AutopilotSdk.getInstance().getTopicRequest("topic-8l0c4lcas").getString("board_theme", "-"));

        // A later start over the same storage, by a user the rules would now put into "german".
        Locale.setDefault(Locale.GERMANY);
        ServiceManagerImpl restart = new ServiceManagerImpl();
        assertTrue(restart.init(app, false));
        TaskScheduler topics = restart.getCurrentService().getComponent(TaskScheduler.class);
        assertEquals("night", topics.fetchValue("topic-8l0c4lcas", "board_theme", String.class));
    }
}
