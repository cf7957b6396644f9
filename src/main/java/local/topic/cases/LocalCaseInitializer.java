/*
 * Picks local test cases for LOCAL_LIFE_TIME topics and saves them as tasks in the TaskStore. run
 * stops early unless several conditions hold: a UserProfile exists, local cases are enabled,
 * remote is not forced, and the key, device and store components are all present. For each
 * matching topic it looks up the rule group by the topic's name and lets TestCaseMatcher choose
 * one case. buildTestCase turns that case into a RequestData. The collected list is written to the
 * store once, after the loop.
 */
package local.topic.cases;

import androidx.annotation.NonNull;

import com.briverex.alliance.module.base.feature.core.config.RequestFactory;
import com.briverex.alliance.module.base.feature.core.config.ConfigProvider;
import com.briverex.alliance.core.topic.TopicCaseBuilder;
import com.briverex.alliance.module.base.hook.Stage;
import com.briverex.alliance.module.base.service.api.device.DeviceInfoBase;
import com.briverex.alliance.module.base.feature.setup.user.UserProfile;

import autopilot.base.Account;
import app.net.model.RequestData;
import app.net.dto.ConfigData;
import app.net.dto.DetailInfo;
import app.engine.data.CaseType;
import app.engine.data.TopicSpec;
import app.engine.data.TopicType;
import d.d.a.j.model.ModelStringsC;
import autopilot.base.log.Logger2;
import app.cache.store.TaskStore;

import java.util.ArrayList;
import java.util.List;

public final class LocalCaseInitializer extends Stage {
    public LocalCaseInitializer(@NonNull Account account) {
        super(account);
    }

    @Override
    public void run(@NonNull ContextProvider provider, @NonNull ConfigProvider configProvider) {
        final UserProfile userProfile = session.getComponent(UserProfile.class);
        if (userProfile == null) {
            return;
        }

        boolean isLocalEnabled = userProfile.isLocalEnabled();
        Boolean forceRemote = userProfile.getForceRemote();
        // A missing force-remote flag is read as false, so only an explicit true skips local
        // cases.
        forceRemote = forceRemote == null ? false : forceRemote;

        if (!isLocalEnabled || forceRemote) {
            return;
        }

        final ModelStringsC profileKeys = session.getComponent(ModelStringsC.class);
        if (profileKeys == null) {
            return;
        }

        final DeviceInfoBase deviceInfo = session.getComponent(DeviceInfoBase.class);
        if (deviceInfo == null) {
            return;
        }

        final TaskStore store = session.getComponent(TaskStore.class);
        if (store == null) {
            return;
        }

        final DetailInfo config = provider.get();
        ConfigData localCases = config.getAction();
        final List<TopicSpec> sources = config.getLinks();
        // Without rule groups or topic links there is nothing to pick from.
        if (localCases == null || localCases.getGroups().size() <= 0 || sources.size() <= 0) {
            return;
        }

        final List<RequestData> localSource = new ArrayList<>();

        final TestCaseMatcher matcher = new TestCaseMatcher(profileKeys, userProfile);
        for (TopicSpec source : sources) {
            final String topicId = source.getName();
            // Only LOCAL_LIFE_TIME topics get local cases; other topic types are skipped.
            if (source.getOptions() != TopicType.LOCAL_LIFE_TIME) {
                continue;
            }

            ConfigData.RuleGroup case_ = localCases.getGroups().get(topicId);
            if (case_ == null) {
                continue;
            }

            // On a debuggable device any case of the group may be picked, whatever its conditions;
            // otherwise only a case whose rule the profile passes.
            final TopicSpec target = deviceInfo.isDebuggable()?
                    matcher.pickAnyCase(case_) : matcher.pickEligibleCase(case_);
            if (target != null) {
                Logger2.debug("AP_Sdk_Init_LocalCase", "New local test case! topicId = '%s', caseId = '%s'",
                        target.getName(), target.getTag());
                localSource.add(buildTestCase(topicId, target));
            }
        }

        // The store is written only when at least one case was picked, so a pass with no picks
        // leaves it as it was.
        if (localSource.size() > 0) {
            store.setTasks(localSource);
        }
    }

    @NonNull
    private static RequestData buildTestCase(@NonNull String topicId, @NonNull TopicSpec topic) {
        // The request keeps the topic id, the spec's entries as a header map, CaseType.LOCAL and
        // the spec's tag as case id.
        return new TopicCaseBuilder(topicId, RequestFactory.toHeaderMap(topic.getEntries()), false)
                .setCaseType(CaseType.LOCAL)
                .setCaseId(topic.getTag())
                .build();
    }
}
