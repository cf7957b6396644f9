/*
 * Wires up remote config sync. onInit looks up its required components, collects each provided
 * module whose mapped class is a ConfigProvider, runs the installers that feed config updates to
 * those providers through one dispatcher, and builds the fetcher. After that, resume callbacks
 * send an analytics event, request a fetch and start watching network changes, while duration
 * callbacks and release cancel scheduled fetches and stop watching. onLogin, onResume,
 * onDurationMeasured and release all use fields that onInit assigns, so they need onInit to have
 * returned true first.
 */
package com.briverex.alliance.core.config.sync;

import androidx.annotation.NonNull;

import com.briverex.alliance.core.PluginRegistry;
import com.briverex.alliance.core.config.sync.fetch.ConfigResultProcessor;
import com.briverex.alliance.core.config.sync.fetch.RemoteConfigFetcher;
import com.briverex.alliance.core.config.sync.local.ConfigUpdater;
import com.briverex.alliance.core.upload.UploadTask;
import com.briverex.alliance.core.def.module.provided.prefs.PrefsHolder;
import com.briverex.alliance.core.def.module.provided.account.AccountListener;
import com.briverex.alliance.module.base.ClassMappings;
import com.briverex.alliance.module.base.ModuleRegistry;
import com.briverex.alliance.module.base.builder.TaskScheduler;
import com.briverex.alliance.module.base.feature.core.analytics.AnalyticsEvent;
import com.briverex.alliance.module.base.feature.core.analytics.EventSink;
import com.briverex.alliance.module.base.filter.ExclusionStore;
import com.briverex.alliance.module.base.options.RequestOptions;
import com.briverex.alliance.module.base.feature.core.config.ConfigProvider;
import com.briverex.alliance.module.base.feature.core.config.Installer;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;
import com.briverex.alliance.module.base.callback.DurationMeasureListener;
import com.briverex.alliance.module.base.callback.ResumeListener;
import com.briverex.alliance.module.base.callback.SessionRecord;
import com.briverex.alliance.module.base.service.api.device.DeviceInfoBase;
import com.briverex.alliance.module.base.entity.EventRecord;
import com.briverex.alliance.module.base.stats.StatsSnapshot;

import autopilot.base.Component;
import autopilot.base.ProvidedModule;
import app.net.model.LoginSource;
import d.d.a.j.model.ModelStringsA;
import d.d.a.j.model.ModelStringsC;
import d.d.a.j.model.SyncServiceBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sync remote config Worker | 同步远程配置 工具
 */
@SuppressWarnings("all")
public final class RemoteConfigSync extends AccountListener implements ResumeListener, DurationMeasureListener {

    /**
     * ConfigProvider modules filled by onInit; ListenerDispatcher forwards each ConfigUpdate to
     * all of them in insertion order.
     */
    private final List<ConfigProvider> listeners = new ArrayList<>();
    private RemoteConfigFetcher syncCoordinator;
    private ConfigResultProcessor resultProcessor;
    private SessionRecord lifecycleSource;
    private ModelStringsA configSource;
    private RequestOptions configStore;
    private DeviceInfoBase listenerRegistry;
    /**
     * Network callback created at the end of onInit; the same instance is added on resume and
     * removed on duration or release, so each removal matches what was added.
     */
    private FetchStateListener stateListener;

    /**
     * Looks up EventSink on each call instead of keeping it, and sends nothing when it is absent.
     * The event name comes from configSource, so onInit must have set that field.
     */
    private void pushDeviceState() {
        final EventSink configData = getComponent(EventSink.class);
        if (configData != null) {
            configData.send(AnalyticsEvent.newSingleBuilder(configSource.getRemoteConfigEvent()).build());
        }
    }

    @Override
    public void execute() {
    }

    /**
     * Shuts the fetcher down and unregisters both lifecycle callbacks, then reuses
     * onDurationMeasured to cancel any scheduled fetch and drop the network listener; the -1 is
     * ignored there.
     */
    @Override
    public void release() {
        syncCoordinator.shutdown();
        lifecycleSource.removeResumeListener(this);
        lifecycleSource.removeDurationListener(this);
        onDurationMeasured(-1);
    }

    /**
     * Each resume sends the event, requests a fetch with reason FIRST and listens for network
     * changes, so a later reconnect can fetch again.
     */
    @Override
    public void onResume() {
        pushDeviceState();
        onLogin(LoginSource.FIRST);
        listenerRegistry.addNetworkListener(stateListener);
    }

    /**
     * The measured value is not read: any duration callback stops scheduled fetching and network
     * listening until the next resume adds the listener back.
     */
    @Override
    public void onDurationMeasured(long ignored) {
        syncCoordinator.cancelScheduledFetch();
        listenerRegistry.removeNetworkListener(stateListener);
    }

    /**
     * Initialize the component | 初始化组件
     * @return 初始化是否成功
     */
    @Override
    public boolean onInit() {
        // The thirteen required components are checked in turn, and the first missing one makes
        // init return false. Fields assigned before that point keep their values, but
        // syncCoordinator stays unset.
        final ExclusionStore stateStore = getComponent(ExclusionStore.class);
        if (stateStore == null) return false;

        final PrefsHolder preferenceHandler = getComponent(PrefsHolder.class);
        if (preferenceHandler == null) return false;

        lifecycleSource = getComponent(SessionRecord.class);
        if (lifecycleSource == null) return false;

        final EventSink configReceiver = getComponent(EventSink.class);
        if (configReceiver == null) return false;

        configStore = getComponent(RequestOptions.class);
        if (configStore == null) return false;

        final ModelStringsC sdkAdapter = getComponent(ModelStringsC.class);
        if (sdkAdapter == null) return false;

        final EventRecord propertyReceiver = getComponent(EventRecord.class);
        if (propertyReceiver == null) return false;

        configSource = getComponent(ModelStringsA.class);
        if (configSource == null) return false;

        final SyncServiceBase contentClient = getComponent(SyncServiceBase.class);
        if (contentClient == null) return false;

        listenerRegistry = getComponent(DeviceInfoBase.class);
        if (listenerRegistry == null) return false;

        final StatsSnapshot behaviorUsageReceiver = getComponent(StatsSnapshot.class);
        if (behaviorUsageReceiver == null) return false;

        final TaskScheduler requestSource = getComponent(TaskScheduler.class);
        if (requestSource == null) return false;

        final UploadTask encryptor = getComponent(UploadTask.class);
        if (encryptor == null) return false;

        // Copies the default plugin map and overlays ClassMappings, so for a key present in both,
        // the ClassMappings value wins.
        Map<Class, Class> componentsMap = new HashMap<Class, Class>(PluginRegistry.defaultPlugins());
        componentsMap.putAll(ClassMappings.getComponentClasses());
        for (Map.Entry<Class, Class> entry : componentsMap.entrySet()) {
            // Takes only entries whose key is a ProvidedModule type and whose mapped class
            // implements ConfigProvider. The instance found for the key is then cast to
            // ConfigProvider, so it has to be of that type.
            if (ProvidedModule.class.isAssignableFrom(entry.getKey())
                && ConfigProvider.class.isAssignableFrom(entry.getValue())) {
                final Component component = getComponent(entry.getKey());
                if (component != null) {
                    listeners.add((ConfigProvider) component);
                }
            }
        }

        final ConfigProvider settingsHandler = new ListenerDispatcher(this);
        // This local installer list shadows the listeners field; the field still holds the
        // providers collected above.
        final List<Installer> listeners = new ArrayList<>();
        // ConfigUpdater calls configure synchronously, so the provider list has to be filled
        // before the installers run below.
        listeners.add(new Installer() {

            /**
             * 更新 用户配置
             *
             * @param configProvider 配置收集
             */
            @Override
            public void install(@NonNull final ConfigProvider configProvider) {
                new ConfigUpdater(RemoteConfigSync.this, configProvider).update();
            }
        });

        // Module factories add their installers after the built-in one, and they run in that
        // order, each created with this component.
        for (ModuleRegistry.Factory factory : ModuleRegistry.getListeners()) {
            listeners.add(factory.create(this));
        }

        // Every installer gets the same dispatcher, so any update it pushes reaches all collected
        // providers.
        for (Installer listener :listeners) {
            listener.install(settingsHandler);
        }

        resultProcessor = new ConfigResultProcessor(stateStore, preferenceHandler, requestSource);
        syncCoordinator = new RemoteConfigFetcher(settingsHandler, resultProcessor, configReceiver, preferenceHandler, behaviorUsageReceiver, contentClient, lifecycleSource, configStore, propertyReceiver, listenerRegistry, sdkAdapter, encryptor);
        // Lifecycle callbacks are registered only after syncCoordinator exists, because onResume
        // and onDurationMeasured call into it.
        lifecycleSource.addResumeListener(this);
        lifecycleSource.addDurationListener(this);
        stateListener = new FetchStateListener(this);
        return true;
    }

    /**
     * @see AccountListener#onLogin(LoginSource)
     */
    @Override
    public void onLogin(@NonNull final LoginSource requestReason) {
        // Every fetch trigger ends here: resume passes FIRST and the network callback passes
        // THIRD.
        syncCoordinator.fetchRemoteConfig(requestReason);
    }

    /**
     * Holds the owner weakly, so the registered callback does not keep this component reachable;
     * once the owner is gone, callbacks do nothing.
     */
    private static class FetchStateListener implements DeviceInfoBase.NetworkChangeCallback {

        private WeakReference<AccountListener> owner;

        FetchStateListener(AccountListener coordinator) {
            this.owner = new WeakReference<>(coordinator);
        }

        @Override
        public void onFlagChanged(boolean configStatusCode) {
            // Only a true flag triggers a fetch; false is ignored.
            if (configStatusCode) {
                final AccountListener syncCoordinator = owner.get();
                if (syncCoordinator != null) {
                    syncCoordinator.onLogin(LoginSource.THIRD);
                }
            }
        }
    }

    /**
     * The single ConfigProvider handed to installers, which fans each update out to the owner's
     * providers; after the weakly held owner is collected, updates are dropped.
     */
    private static class ListenerDispatcher implements ConfigProvider {

        private final WeakReference<RemoteConfigSync> owner;

        ListenerDispatcher(final RemoteConfigSync asyncWorker) {
            owner = new WeakReference<>(asyncWorker);
        }

        @Override
        public void configure(@NonNull final ConfigUpdate configUpdate) {
            final RemoteConfigSync remoteConfigManager = owner.get();
            if (remoteConfigManager == null) {
                return;
            }

            for (ConfigProvider option : remoteConfigManager.listeners) {
                option.configure(configUpdate);
            }
        }
    }
}
