/*
 * Builds two lookup tables: one pairs Module subclasses and one pairs Component subclasses, each
 * key class mapped to the class registered against it. Every pair is added in its own try block,
 * so a class that cannot be loaded at run time drops only that one entry and the rest of the table
 * is still built. Each call returns a new HashMap, so one caller changing its copy never affects a
 * later call.
 */
package com.briverex.alliance.core;

import java.util.HashMap;
import java.util.Map;

import com.briverex.alliance.core.prefs.AutoPilotPrefsStore;
import com.briverex.alliance.core.prefs.AutopilotSyncService;
import com.briverex.alliance.core.prefs.DelegatingParamKeys;
import com.briverex.alliance.core.prefs.EventNames;
import com.briverex.alliance.core.prefs.LocalConfigServiceImpl;
import com.briverex.alliance.core.prefs.PrefsStorage;
import com.briverex.alliance.core.prefs.SdkPrefKeys;
import com.briverex.alliance.core.appevent.AppEventMetaModel;
import com.briverex.alliance.core.appevent.AppEventMetaStore;
import com.briverex.alliance.core.appevent.EventModel;
import com.briverex.alliance.core.appevent.TopicCaseModel;
import com.briverex.alliance.core.appevent.TopicEventMetaModel;
import com.briverex.alliance.core.appevent.TopicMetaModelImpl;
import com.briverex.alliance.core.storage.AvailableTopicCaseStore;
import com.briverex.alliance.core.storage.CurrentCaseStore;
import com.briverex.alliance.core.storage.NewUserEventStore;
import com.briverex.alliance.core.storage.TopicUpdateInfoModel;
import app.cache.base.TaskCache;
import autopilot.base.Component;
import autopilot.base.Module;
import d.d.a.j.cache.disk.DiskEntryCache;
import d.d.a.j.cache.disk.DiskFileCache;
import d.d.a.j.cache.disk.DiskIntCache;
import d.d.a.j.cache.disk.DiskStreamCache;
import d.d.a.j.cache.disk.DiskStringCache;
import d.d.a.j.cache.memory.MemoryIntCache;
import d.d.a.j.cache.memory.MemoryKeyCache;
import d.d.a.j.cache.memory.MemoryStringCache;
import d.d.a.j.cache.memory.MemoryUrlCache;
import d.d.a.j.model.ConfigServiceBase;
import d.d.a.j.model.ModelOptions;
import d.d.a.j.model.ModelStringsA;
import d.d.a.j.model.ModelStringsB;
import d.d.a.j.model.ModelStringsC;
import d.d.a.j.model.SyncServiceBase;
import d.d.a.j.options.OptionsHolder;

/**
 * Holds no state, and both methods are static and package-private, so only code in this package
 * can ask for the tables.
 */
class ClassMappings {

    /**
     * Returns ten Module pairs when every class resolves and fewer otherwise. For example, if one
     * class in a single pair is missing, resolving its class literal throws NoClassDefFoundError,
     * the catch swallows it, and nine entries come back.
     */
    static final Map<Class<? extends Module>, Class<? extends Module>> getServiceImpls() {
        Map<Class<? extends Module>, Class<? extends Module>> serviceImplMappings = new HashMap<>();
        // Each pair gets its own try so one failure cannot skip the puts after it; a single try
        // around all ten would stop at the first missing class and lose every later entry.
        try {
            serviceImplMappings.put(TaskCache.class, TopicCaseModel.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            serviceImplMappings.put(DiskIntCache.class, EventModel.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            serviceImplMappings.put(DiskFileCache.class, AppEventMetaStore.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            serviceImplMappings.put(DiskEntryCache.class, TopicMetaModelImpl.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            serviceImplMappings.put(DiskStringCache.class, AppEventMetaModel.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            serviceImplMappings.put(DiskStreamCache.class, TopicEventMetaModel.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            serviceImplMappings.put(MemoryStringCache.class, CurrentCaseStore.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            serviceImplMappings.put(MemoryKeyCache.class, TopicUpdateInfoModel.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            serviceImplMappings.put(MemoryUrlCache.class, AvailableTopicCaseStore.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            serviceImplMappings.put(MemoryIntCache.class, NewUserEventStore.class);
        } catch (NoClassDefFoundError ignore) {
        }
        // Every key here is a different class, so no later put overwrites an earlier one.
        return serviceImplMappings;
    }

    /**
     * Follows the same pattern as getServiceImpls, for Component types: up to seven pairs, each
     * dropped on its own if its classes fail to load.
     */
    static final Map<Class<? extends Component>, Class<? extends Component>> getComponentImpls() {
        Map<Class<? extends Component>, Class<? extends Component>> componentImplMappings = new HashMap<>();
        try {
            componentImplMappings.put(ModelOptions.class, AutoPilotPrefsStore.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            componentImplMappings.put(ConfigServiceBase.class, LocalConfigServiceImpl.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            componentImplMappings.put(ModelStringsB.class, SdkPrefKeys.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            componentImplMappings.put(ModelStringsA.class, EventNames.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            componentImplMappings.put(OptionsHolder.class, PrefsStorage.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            componentImplMappings.put(SyncServiceBase.class, AutopilotSyncService.class);
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            componentImplMappings.put(ModelStringsC.class, DelegatingParamKeys.class);
        } catch (NoClassDefFoundError ignore) {
        }
        // If none of the classes resolve, the result is an empty map, never null, so callers can
        // iterate it without a check.
        return componentImplMappings;
    }
}
