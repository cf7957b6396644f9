package local.topic.cases;

import com.briverex.alliance.module.base.BindingRegistry;
import com.briverex.alliance.module.base.CaseUpdateRegistry;
import com.briverex.alliance.module.base.InitializerRegistry;
import com.briverex.alliance.module.base.TopicTypeRegistry;
import com.briverex.alliance.module.base.feature.cases.builder.processor.TopicCaseProcessor;

import sdk.abtest.core.base.Module;
import sdk.abtest.core.base.topic.model.TopicType;
import sdk.abtest.core.modules.localcase.data.cache.LocalCaseCache;
import sdk.abtest.core.modules.localcase.data.cache.LocalCaseCacheImpl;
import sdk.abtest.core.modules.localcase.data.store.LocalCaseStore;
import sdk.abtest.core.modules.localcase.data.store.LocalCaseStoreImpl;

/**
 * module for local test cases.
 * */
public final class LocalCaseModule extends Module {

    @Override
    public boolean registerComponents() {
        // Ties the LOCAL topic type to the shared case processor, so local topics are built like
        // other topics.
        TopicTypeRegistry.register(TopicType.LOCAL, TopicCaseProcessor::new);
        InitializerRegistry.register(LocalCaseInitializer::new);
        // Registered as a factory of factories: the account is bound first, and the updater runs
        // later once a config provider is supplied.
        CaseUpdateRegistry.register((account) -> (cacheManager) -> new LocalCaseUpdater(account, cacheManager).updateLocalCases());
        BindingRegistry.bind(LocalCaseStore.class, LocalCaseStoreImpl.class);
        BindingRegistry.register(LocalCaseCache.class, LocalCaseCacheImpl.class);
        return true;
    }
}
