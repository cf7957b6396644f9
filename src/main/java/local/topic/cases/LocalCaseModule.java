/*
 * Registers the local-case parts with the shared registries: a ThrottlePolicy factory for
 * LOCAL_LIFE_TIME topics, LocalCaseInitializer as a handler, an updater step, and class mappings
 * for the task store, event handler and user profile. registerComponents always returns true.
 */
package local.topic.cases;

import com.briverex.alliance.module.base.ClassMappings;
import com.briverex.alliance.module.base.ModuleRegistry;
import com.briverex.alliance.module.base.HandlerRegistry;
import com.briverex.alliance.module.base.FactoryRegistry;
import com.briverex.alliance.module.base.builder.rule.ThrottlePolicy;
import com.briverex.alliance.module.base.feature.setup.user.UserProfile;

import sdk.abtest.core.base.Module;
import app.engine.data.TopicType;
import app.cache.event.EventHandlerBase;
import app.cache.event.DuplicateTaskFilter;
import app.cache.store.TaskStore;
import app.cache.store.CachedTaskStore;

/**
 * module for local test cases.
 * */
public final class LocalCaseModule extends Module {

    @Override
    public boolean registerComponents() {
        FactoryRegistry.register(TopicType.LOCAL_LIFE_TIME, ThrottlePolicy::new);
        HandlerRegistry.register(LocalCaseInitializer::new);
        // Curried: the account yields a function that, given the config provider, builds a
        // LocalCaseUpdater and runs updateLocalCases.
        ModuleRegistry.register((account) -> (cacheManager) -> new LocalCaseUpdater(account, cacheManager).updateLocalCases());
        ClassMappings.registerInterceptor(TaskStore.class, CachedTaskStore.class);
        ClassMappings.registerComponent(EventHandlerBase.class, DuplicateTaskFilter.class);
        ClassMappings.registerInterceptor(UserProfile.class, UserProfile.class);
        return true;
    }
}
