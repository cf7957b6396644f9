package com.briverex.alliance.core;

import java.util.HashMap;
import java.util.Map;

import com.briverex.alliance.core.prefs.AutopilotSyncService;
import com.briverex.alliance.core.prefs.EventNames;
import com.briverex.alliance.core.prefs.LocalConfigServiceImpl;
import com.briverex.alliance.core.prefs.PreferenceServiceImpl;
import com.briverex.alliance.core.prefs.PrefsModuleImpl;
import com.briverex.alliance.core.prefs.PrefsStorage;
import com.briverex.alliance.core.prefs.SettingsServiceImpl;
import com.briverex.alliance.core.appevent.AppEventMetaModel;
import com.briverex.alliance.core.appevent.AppEventMetaStore;
import com.briverex.alliance.core.service.appevent.AppEventMetaUserModel;
import com.briverex.alliance.core.appevent.EventModel;
import com.briverex.alliance.core.appevent.TopicCaseModel;
import com.briverex.alliance.core.appevent.TopicEventMetaModel;
import com.briverex.alliance.core.storage.AvailableTopicCaseStore;
import com.briverex.alliance.core.storage.CurrentCaseStore;
import com.briverex.alliance.core.storage.NewUserEventStore;
import com.briverex.alliance.core.storage.TopicUpdateInfoModel;
import autopilot.sdk.client.extension.topic.cases.TopicCaseManager;
import autopilot.sdk.client.internal.Component;
import autopilot.sdk.client.internal.Module;
import autopilot.sdk.client.internal.component.service.ConfigServiceBase;
import autopilot.sdk.client.internal.component.service.EventNamesService;
import autopilot.sdk.client.internal.component.service.PreferenceService;
import autopilot.sdk.client.internal.component.service.PrefsModule;
import autopilot.sdk.client.internal.component.service.SettingsService;
import autopilot.sdk.client.internal.component.service.SyncServiceBase;
import autopilot.sdk.client.internal.component.storage.PrefsStorageService;
import autopilot.sdk.client.internal.module.manager.AppEventMetaManager;
import autopilot.sdk.client.internal.module.manager.AppEventMetaUserManager;
import autopilot.sdk.client.internal.module.manager.EventManager;
import autopilot.sdk.client.internal.module.manager.EventMetaManager;
import autopilot.sdk.client.internal.module.manager.TopicEventMetaManager;
import autopilot.sdk.client.internal.module.storage.AvailableTopicsStorage;
import autopilot.sdk.client.internal.module.storage.CurrentCaseStorage;
import autopilot.sdk.client.internal.module.storage.NewUserEventStorage;
import autopilot.sdk.client.internal.module.storage.TopicSwitchStorage;

/**
 * Maps each interface to the class that implements it.
 */
class ClassMappings {

    /**
     * Each entry sits in its own try block so that an interface or class absent at runtime leaves
     * out only that entry, giving NoClassDefFoundError there, while the rest are still mapped.
     * Callers must cope with missing keys; the map may even be empty.
     */
    static final Map<Class<? extends Module>, Class<? extends Module>> getServiceImpls() {
        Map<Class<? extends Module>, Class<? extends Module>> serviceImplMappings = new HashMap<>();
        try {
            serviceImplMappings.put(TopicCaseManager.class, TopicCaseModel.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            serviceImplMappings.put(EventManager.class, EventModel.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            serviceImplMappings.put(AppEventMetaManager.class, AppEventMetaStore.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            serviceImplMappings.put(AppEventMetaUserManager.class, AppEventMetaUserModel.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            serviceImplMappings.put(EventMetaManager.class, AppEventMetaModel.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            serviceImplMappings.put(TopicEventMetaManager.class, TopicEventMetaModel.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            serviceImplMappings.put(CurrentCaseStorage.class, CurrentCaseStore.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            serviceImplMappings.put(TopicSwitchStorage.class, TopicUpdateInfoModel.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            serviceImplMappings.put(AvailableTopicsStorage.class, AvailableTopicCaseStore.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            serviceImplMappings.put(NewUserEventStorage.class, NewUserEventStore.class);
        } catch (NoClassDefFoundError ignore) {
        }
        return serviceImplMappings;
    }

    /**
     * Same per-entry guard as the service table; a component whose classes cannot be loaded is
     * dropped from the map rather than failing the whole table.
     */
    static final Map<Class<? extends Component>, Class<? extends Component>> getComponentImpls() {
        Map<Class<? extends Component>, Class<? extends Component>> componentImplMappings = new HashMap<>();
        try {
            componentImplMappings.put(PrefsModule.class, PrefsModuleImpl.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            componentImplMappings.put(ConfigServiceBase.class, LocalConfigServiceImpl.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            componentImplMappings.put(PreferenceService.class, PreferenceServiceImpl.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            componentImplMappings.put(EventNamesService.class, EventNames.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            componentImplMappings.put(PrefsStorageService.class, PrefsStorage.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            componentImplMappings.put(SyncServiceBase.class, AutopilotSyncService.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            componentImplMappings.put(SettingsService.class, SettingsServiceImpl.class);
        } catch (NoClassDefFoundError ignore) {
        }
        return componentImplMappings;
    }
}
