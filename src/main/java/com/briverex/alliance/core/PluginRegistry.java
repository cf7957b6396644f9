package com.briverex.alliance.core;

import autopilot.sdk.api.framework.Component;

import com.briverex.alliance.core.def.api.system.monitor.Monitor;
import com.briverex.alliance.core.def.api.user.report.Reporter;
import com.briverex.alliance.core.def.api.user.track.Tracker;
import com.briverex.alliance.core.engine.system.adgl.AdGl;
import com.briverex.alliance.core.engine.system.adgl.AdGlImpl;
import com.briverex.alliance.core.config.ConfigReader;
import com.briverex.alliance.core.config.RemoteConfigReader;
import com.briverex.alliance.core.engine.system.schedule.Scheduler;
import com.briverex.alliance.core.engine.system.schedule.SchedulerImpl;
import com.briverex.alliance.core.engine.system.service.ServiceImpl;
import com.briverex.alliance.core.engine.system.specificator.SpecificatorCore;
import com.briverex.alliance.core.engine.system.specificator.SpecificatorCoreImpl;
import com.briverex.alliance.core.engine.system.upload.SpecificatorUploaderImpl;
import com.briverex.alliance.core.engine.user.cache.Cache;
import com.briverex.alliance.core.engine.user.cache.CacheImpl;
import com.briverex.alliance.core.engine.user.collect.CollectorImpl;
import com.briverex.alliance.core.engine.user.dispatch.DispatcherImpl;
import com.briverex.alliance.core.engine.user.load.Loader;
import com.briverex.alliance.core.engine.user.load.LoaderImpl;
import com.briverex.alliance.core.engine.user.store.StoreImpl;
import com.briverex.alliance.core.support.system.account.AccountListenerImpl;
import com.briverex.alliance.core.device.DeviceInfo;
import com.briverex.alliance.core.support.system.fetch.FetcherImpl;
import com.briverex.alliance.core.support.system.monitor.MonitorImpl;
import com.briverex.alliance.core.support.system.preference.Preferences;
import com.briverex.alliance.core.support.system.preference.PreferencesImpl;
import com.briverex.alliance.core.support.system.storage.Storage;
import com.briverex.alliance.core.support.system.storage.StorageImpl;
import com.briverex.alliance.core.support.user.install.InstallInfoImpl;
import com.briverex.alliance.core.support.user.record.RecorderImpl;
import com.briverex.alliance.core.support.user.report.ReporterImpl;
import com.briverex.alliance.core.support.user.setting.SettingsImpl;
import com.briverex.alliance.core.support.user.track.TrackerImpl;
import com.briverex.alliance.module.base.api.system.account.AccountListener;
import com.briverex.alliance.module.base.api.system.device.DeviceInfoBase;
import com.briverex.alliance.module.base.api.system.fetch.Fetcher;
import com.briverex.alliance.module.base.api.system.service.Service;
import com.briverex.alliance.module.base.api.system.upload.SpecificatorUploader;
import com.briverex.alliance.module.base.api.user.collect.Collector;
import com.briverex.alliance.module.base.api.user.dispatch.Dispatcher;
import com.briverex.alliance.module.base.api.user.install.InstallInfo;
import com.briverex.alliance.module.base.api.user.record.Recorder;
import com.briverex.alliance.module.base.api.user.setting.Settings;
import com.briverex.alliance.module.base.api.user.store.Store;

import java.util.HashMap;
import java.util.Map;

/**
 * Default component implementations keyed by their interface.
 */
public final class PluginRegistry {
    /**
     * A fresh map is built on every call. Each entry has its own guard, so an implementation class
     * that fails to load with NoClassDefFoundError is left out on its own and the rest are still
     * registered.
     */
    public static final Map<Class<? extends Component>, Class<? extends Component>> defaultPlugins() {
        Map<Class<? extends Component>, Class<? extends Component>> result = new HashMap();
        try {
            result.put(ConfigReader.class,
                    RemoteConfigReader.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(SpecificatorUploader.class,
                    SpecificatorUploaderImpl.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(SpecificatorCore.class,
                    SpecificatorCoreImpl.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(AdGl.class,
                    AdGlImpl.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(Scheduler.class,
                    SchedulerImpl.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(Service.class,
                    ServiceImpl.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(Dispatcher.class,
                    DispatcherImpl.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(Cache.class,
                    CacheImpl.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(Collector.class,
                    CollectorImpl.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(Store.class,
                    StoreImpl.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(Loader.class,
                    LoaderImpl.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(Fetcher.class,
                    FetcherImpl.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(Storage.class,
                    StorageImpl.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(DeviceInfoBase.class,
                    DeviceInfo.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(Preferences.class,
                    PreferencesImpl.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(Monitor.class,
                    MonitorImpl.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(AccountListener.class,
                    AccountListenerImpl.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(InstallInfo.class,
                    InstallInfoImpl.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(Tracker.class,
                    TrackerImpl.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(Settings.class,
                    SettingsImpl.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(Reporter.class,
                    ReporterImpl.class);
        } catch (NoClassDefFoundError error) {

        }
        try {
            result.put(Recorder.class,
                    RecorderImpl.class);
        } catch (NoClassDefFoundError error) {

        }
        return result;
    }
}
