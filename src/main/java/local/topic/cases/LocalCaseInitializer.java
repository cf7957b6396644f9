package local.topic.cases;

import androidx.annotation.NonNull;

import com.briverex.alliance.module.base.feature.cases.config.ConfigHelper;
import com.briverex.alliance.module.base.feature.cases.config.ConfigProvider;
import com.briverex.alliance.module.base.feature.cases.builder.TopicCaseBuilder;
import com.briverex.alliance.module.base.feature.setup.init.base.TopicInitializer;
import com.briverex.alliance.module.base.feature.setup.device.DeviceInfoBase;
import com.briverex.alliance.module.base.feature.setup.user.UserProfile;

import sdk.abtest.core.base.Account;
import sdk.abtest.core.base.topic.TopicCase;
import sdk.abtest.core.base.topic.config.LocalCases;
import sdk.abtest.core.base.topic.config.TopicBundle;
import sdk.abtest.core.base.topic.model.CaseType;
import sdk.abtest.core.base.topic.model.TopicSpec;
import sdk.abtest.core.base.topic.model.TopicType;
import sdk.abtest.core.base.profile.keys.ProfileKeys;
import sdk.abtest.core.base.util.Logger2;
import sdk.abtest.core.modules.localcase.data.store.LocalCaseStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks at most one local case per LOCAL topic from the bundled config and saves the picks through
 * LocalCaseStore.
 */
public final class LocalCaseInitializer extends TopicInitializer {
    public LocalCaseInitializer(@NonNull Account account) {
        super(account);
    }

    @Override
    public void applyLocalCases(@NonNull Provider provider, @NonNull ConfigProvider configProvider) {
        final UserProfile userProfile = container.getComponent(UserProfile.class);
        if (userProfile == null) {
            return;
        }

        boolean isLocalEnabled = userProfile.isLocalEnabled();
        Boolean forceRemote = userProfile.getForceRemote();
        // A null force-remote flag counts as false, so only an explicit true skips local cases.
        forceRemote = forceRemote == null ? false : forceRemote;

        if (!isLocalEnabled || forceRemote) {
            return;
        }

        final ProfileKeys profileKeys = container.getComponent(ProfileKeys.class);
        if (profileKeys == null) {
            return;
        }

        final DeviceInfoBase deviceInfo = container.getComponent(DeviceInfoBase.class);
        if (deviceInfo == null) {
            return;
        }

        final LocalCaseStore store = container.getComponent(LocalCaseStore.class);
        if (store == null) {
            return;
        }

        final TopicBundle config = provider.get();
        LocalCases localCases = config.getLocalCases();
        final List<TopicSpec> sources = config.getTopics();
        // Both the local case table and the topic list must be non-empty; otherwise there is
        // nothing to match.
        if (localCases == null || localCases.getCases().size() <= 0 || sources.size() <= 0) {
            return;
        }

        final List<TopicCase> localSource = new ArrayList<>();

        final TestCaseMatcher matcher = new TestCaseMatcher(profileKeys, userProfile);
        for (TopicSpec source : sources) {
            final String topicId = source.getTopicId();
            if (source.getType() != TopicType.LOCAL) {
                continue;
            }

            // A LOCAL topic with no entry in the local case table is skipped rather than treated
            // as an error.
            LocalCases.LocalCase case_ = localCases.getCases().get(topicId);
            if (case_ == null) {
                continue;
            }

            // Pick-any mode ignores all rule conditions and thresholds and chooses at random from
            // every rule's topics.
            final TopicSpec target = deviceInfo.isPickAny()?
                    matcher.pickAnyCase(case_) : matcher.pickEligibleCase(case_);
            if (target != null) {
                Logger2.info("AP_Sdk_Init_LocalCase", "New local test case! topicId = '%s', caseId = '%s'",
                        target.getTopicId(), target.getCaseId());
                localSource.add(buildTestCase(topicId, target));
            }
        }

        // The store is written only when at least one case was picked, so an all-miss run leaves
        // it untouched.
        if (localSource.size() > 0) {
            store.saveCases(localSource);
        }
    }

    @NonNull
    private static TopicCase buildTestCase(@NonNull String topicId, @NonNull TopicSpec topic) {
        // The case is keyed by the outer topic id, not the picked spec's id, and is built as
        // non-default with type LOCAL.
        return new TopicCaseBuilder(topicId, ConfigHelper.convert(topic.getParams()), false)
                .setCaseType(CaseType.LOCAL)
                .setCaseId(topic.getCaseId())
                .build();
    }
}
