/*
 * Builds the default map from component interface to implementation class. BaseRouter.initModules
 * merges it over ClassMappings.getComponentImpls(), so an entry here replaces an entry there with
 * the same key. Each pair is added in its own try block: if either class cannot be loaded,
 * evaluating the class literal throws NoClassDefFoundError and only that pair is skipped.
 * BaseRouter keeps a pair only when its key fits the router's mode, and creates the value through
 * its no-arg constructor.
 */
package com.briverex.alliance.core;

import autopilot.base.Component;

import com.briverex.alliance.core.cache.dao.AbstractCacheModel;
import com.briverex.alliance.core.cache.dao.LocalCacheModel;
import com.briverex.alliance.core.cache.gate.AbstractSwitchModel;
import com.briverex.alliance.core.cache.gate.DefaultSwitchModel;
import com.briverex.alliance.core.cache.item.ItemCacheProvider;
import com.briverex.alliance.core.cache.topic.RemoteTopicCaseModel;
import com.briverex.alliance.core.config.ConfigReader;
import com.briverex.alliance.core.config.RemoteConfigReader;
import com.briverex.alliance.core.config.sync.RemoteConfigSync;
import com.briverex.alliance.core.def.module.provided.account.AccountListener;
import com.briverex.alliance.core.def.module.provided.prefs.PrefsHolder;
import com.briverex.alliance.core.def.module.provider.store.StoreHolder;
import com.briverex.alliance.core.device.DeviceInfo;
import com.briverex.alliance.core.prefs.StoreHolderImpl;
import com.briverex.alliance.core.product.ProductModule;
import com.briverex.alliance.core.provider.model.appevent.AppEventModule;
import com.briverex.alliance.core.provider.model.appevent.AppEventSource;
import com.briverex.alliance.core.provider.model.listener.ListenerHubModule;
import com.briverex.alliance.core.provider.model.listener.ListenerHubSource;
import com.briverex.alliance.core.provider.model.settings.TimeoutSettingsModule;
import com.briverex.alliance.core.provider.model.topiccase.TopicCaseModule;
import com.briverex.alliance.core.provider.model.topiccase.TopicCaseSource;
import com.briverex.alliance.core.provider.topic.cache.TopicCacheModule;
import com.briverex.alliance.core.session.SessionTracker;
import com.briverex.alliance.core.topic.event.dispatch.BaseTopicTask;
import com.briverex.alliance.core.topic.event.dispatch.TopicEventTask;
import com.briverex.alliance.core.tracking.app.report.ReportParams;
import com.briverex.alliance.core.tracking.event.TrackingService;
import com.briverex.alliance.core.upload.EventUploadTask;
import com.briverex.alliance.core.upload.UploadTask;
import com.briverex.alliance.core.userproperty.UserPropertyModule;
import com.briverex.alliance.core.x.config.RemoteConfigProvider;
import com.briverex.alliance.core.x.variation.TopicVariationManager;
import com.briverex.alliance.module.base.builder.TaskScheduler;
import com.briverex.alliance.module.base.callback.SessionRecord;
import com.briverex.alliance.module.base.collection.ServiceModule;
import com.briverex.alliance.module.base.entity.EventRecord;
import com.briverex.alliance.module.base.feature.core.analytics.EventSink;
import com.briverex.alliance.module.base.feature.core.storage.ResourceDao;
import com.briverex.alliance.module.base.filter.ExclusionStore;
import com.briverex.alliance.module.base.lookup.LookupHandler;
import com.briverex.alliance.module.base.options.RequestOptions;
import com.briverex.alliance.module.base.service.api.device.DeviceInfoBase;
import com.briverex.alliance.module.base.stats.StatsSnapshot;

import java.util.HashMap;
import java.util.Map;

public final class PluginRegistry {
    /**
     * Returns a new map on each call, with at most 22 entries, one per try block below, all with
     * distinct keys.
     */
    public static final Map<Class<? extends Component>, Class<? extends Component>> defaultPlugins() {
        // The raw HashMap constructor makes this an unchecked conversion to the declared generic
        // type.
        Map<Class<? extends Component>, Class<? extends Component>> result = new HashMap();
        try {
            // BaseRouter keys instances by this key's class name, so getModule(ConfigReader.class)
            // returns the RemoteConfigReader instance unless a module.base mapping replaces the
            // pair.
            result.put(ConfigReader.class,
                    RemoteConfigReader.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            // A key that is not assignable to BaseModule in main mode, or to ConfiguredModule in
            // account mode, is dropped by BaseRouter even though the pair is built here.
            result.put(UploadTask.class,
                    EventUploadTask.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(RequestOptions.class,
                    RemoteConfigProvider.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(AppEventSource.class,
                    AppEventModule.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            // Insertion order here has no effect: the result is a HashMap and BaseRouter iterates
            // another HashMap, so init order does not follow this listing.
            result.put(TaskScheduler.class,
                    TopicVariationManager.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(ListenerHubSource.class,
                    ListenerHubModule.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(BaseTopicTask.class,
                    TopicEventTask.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(AbstractCacheModel.class,
                    LocalCacheModel.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(ServiceModule.class,
                    ProductModule.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(StoreHolder.class,
                    StoreHolderImpl.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(TopicCaseSource.class,
                    TopicCaseModule.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(LookupHandler.class,
                    RemoteTopicCaseModel.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(ResourceDao.class,
                    ItemCacheProvider.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            // DefaultRouter.onInitComplete reads version, country and language from
            // DeviceInfoBase; if no router can supply it, account-mode login returns false.
            result.put(DeviceInfoBase.class,
                    DeviceInfo.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(PrefsHolder.class,
                    UserPropertyModule.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(AbstractSwitchModel.class,
                    DefaultSwitchModel.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(AccountListener.class,
                    RemoteConfigSync.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(ExclusionStore.class,
                    TopicCacheModule.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(EventSink.class,
                    TrackingService.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(StatsSnapshot.class,
                    TimeoutSettingsModule.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            // DefaultRouter.onInitComplete also requires an EventRecord component, so losing this
            // pair can make account-mode login fail.
            result.put(EventRecord.class,
                    ReportParams.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(SessionRecord.class,
                    SessionTracker.class);
        } catch (NoClassDefFoundError error) {

        }
        // The map is empty if every pair fails to load; BaseRouter then relies on the
        // ClassMappings and module.base entries alone.
        return result;
    }
}
