/*
 * Builds and holds the modules and plugins of one router, choosing through isMainMode between a
 * main path and an account path. login stores the context, account id and parent, runs initPlugins
 * and then initModules under the instance lock, and lets onInitComplete set the initialized flag;
 * any init failure makes login return false. getModule and getPlugin find instances by the
 * requested interface's class name. logout resets the account-type entries, releases every
 * component and empties both maps so that login can run again.
 */
package com.briverex.alliance.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.def.AccountService;

import autopilot.base.AccountId;
import autopilot.base.BaseModule;
import autopilot.base.Component;
import autopilot.base.ConfigurableModule;
import autopilot.base.ConfiguredModule;
import autopilot.base.Module;
import autopilot.base.ProvidedModule;
import autopilot.base.ProviderModule;
import autopilot.base.SimpleRepository;
import autopilot.base.log.Logger2;
import autopilot.base.log.TaskRunner;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRouter implements AccountService {
    /**
     * Written only inside synchronized blocks; login also reads it once before taking the lock.
     */
    private boolean initialized = false;
    private Context context;
    private AccountService parentRouter;
    /**
     * Account id from the latest login, passed to every account-path initWithConfig and
     * initWithProvider call.
     */
    private AccountId config;

    /**
     * Keyed by the interface's getName(), so getModule(X.class) finds only the instance registered
     * under X itself and not one registered under a subtype or supertype.
     */
    private final Map<String, Component> modules = new HashMap<>();
    private final Map<String, Module<?, ?>> plugins = new HashMap<>();

    BaseRouter() {
    }

    /**
     * True selects init(context), BaseModule keys and SimpleRepository plugins; false selects
     * initWithConfig, ConfiguredModule keys and ConfigurableModule plugins.
     */
    protected abstract boolean isMainMode();

    /**
     * Creates every Module implementation from ClassMappings.getServiceImpls() through its no-arg
     * constructor. Only SimpleRepository instances in main mode, or ConfigurableModule instances
     * in account mode, are initialized and kept, keyed by service interface name; all other
     * instances are dropped. The first failing init throws and stops the loop, and plugins stored
     * before it stay in the map.
     */
    @SuppressWarnings("unchecked")
    private void initPlugins() throws IllegalAccessException, InstantiationException, AutopilotException {
        for (Map.Entry<? extends Class<?>, ? extends Class<?>> entry : ClassMappings.getServiceImpls().entrySet()) {
            Class<?> implClass = entry.getValue();
            if (!Module.class.isAssignableFrom(implClass)) continue;
            Module m = (Module) implClass.newInstance();
            if (isMainMode() && m instanceof SimpleRepository) {
                if (!m.init(context)) {
                    Logger2.error("AP_BaseRouter", "%s init failed!", implClass.getSimpleName());
                    throw new AutopilotException();
                } else {
                    plugins.put(entry.getKey().getName(), m);
                }
            } else if (!isMainMode() && m instanceof ConfigurableModule) {
                if (!((ConfigurableModule) m).initWithConfig(context, config)) {
                    Logger2.error("AP_BaseRouter", "%s init failed!", implClass.getSimpleName());
                    throw new AutopilotException();
                } else {
                    plugins.put(entry.getKey().getName(), m);
                }
            }
        }
    }

    /**
     * Called from initModules and from every getModule call, so a component whose getState() is
     * not 3 is initialized again on each lookup. Main mode hands a ProviderModule the router
     * itself; account mode hands a ProvidedModule the config and the router.
     */
    private void initModule(final @NonNull Component m) throws AutopilotException {
        if (m.getState() == 3) return;
        boolean result = true;
        if (isMainMode()) {
            if (m instanceof ProviderModule) {
                result = ((ProviderModule) m).init(context, this);
            } else {
                result = m.init(context);
            }
        } else {
            if (m instanceof ProvidedModule) {
                result = ((ProvidedModule) m).initWithProvider(context, config, this);
            } else {
                // In account mode every component that is not a router component is cast to
                // ConfiguredModule, so a non-account component reaching this point throws
                // ClassCastException.
                result = ((ConfiguredModule) m).initWithConfig(context, config);
            }
        }
        if (!result) {
            Logger2.error("AP_BaseRouter", "%s init failed!", m.getClass().getSimpleName());
            throw new AutopilotException();
        }
        // onInitialized is handed to TaskRunner.postDisk instead of being called here, once for
        // each pass that gets past the state check.
        TaskRunner.postDisk(new Runnable() {
            @Override
            public void run() {
                m.onInitialized();
            }
        });

    }

    /**
     * Later putAll calls override earlier ones for the same key: PluginRegistry defaults replace
     * ClassMappings component entries, and the module.base classes, added after the mode filter,
     * replace both. Every instance is stored before any init runs, and HashMap order, not listing
     * order, decides the init order.
     */
    @SuppressWarnings("unchecked")
    private void initModules() throws IllegalAccessException, InstantiationException, AutopilotException {
        Map<Class<?>, Class<?>> baseComps = new HashMap<>();
        baseComps.putAll(ClassMappings.getComponentImpls());
        baseComps.putAll(PluginRegistry.defaultPlugins());
        Map<Class<?>, Class<?>> availableComps = new HashMap<>();
        for (Map.Entry<Class<?>, Class<?>> entry : baseComps.entrySet()) {
            Class<?> interfaceClazz = entry.getKey();
            if ((isMainMode() && BaseModule.class.isAssignableFrom(interfaceClazz))
                    || (!isMainMode() && ConfiguredModule.class.isAssignableFrom(interfaceClazz))) {
                availableComps.put(entry.getKey(), entry.getValue());
            }
        }
        availableComps.putAll(isMainMode() ?
                com.briverex.alliance.module.base.ClassMappings.getInterceptorClasses()
                : com.briverex.alliance.module.base.ClassMappings.getComponentClasses());
        for (Map.Entry<Class<?>, Class<?>> entry : availableComps.entrySet()) {
            Class<?> interfaceClazz = entry.getKey();
            final Component m = (Component) entry.getValue().newInstance();
            modules.put(interfaceClazz.getName(), m);
        }
        for (Component m : modules.values()) {
            initModule(m);
        }
    }

    /**
     * Returns true only when all plugins and modules initialize and onInitComplete returns true. A
     * failed attempt leaves context, config, parent and any instances already stored in place
     * while initialized stays false, so a later call retries and replaces entries that have the
     * same keys.
     */
    @Override
    public boolean login(@NonNull final Context context, @NonNull AccountId accountId,
                       @NonNull AccountService parent) {
        // Unsynchronized fast path; the flag is checked again under the lock.
        if (initialized) return false;
        synchronized (this) {
            if (initialized) return false;
            this.context = context;
            this.config = accountId;
            this.parentRouter = parent;
            try {
                initPlugins();
                initModules();
            } catch (InstantiationException | IllegalAccessException | AutopilotException e) {
                Logger2.error("AP_BaseRouter", "BaseRouter init failed: %s", e);
                return false;
            }
            initialized = onInitComplete();
            return initialized;
        }
    }

    /**
     * Returns null for an unregistered interface. Otherwise it may run initModule, whose
     * AutopilotException is unchecked and reaches the caller.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    protected <T extends Component> T getModule(@NonNull Class<T> tClass) {
        Component m = modules.get(tClass.getName());
        if (m == null) return null;
        initModule(m);
        return (T) m;
    }

    protected abstract boolean onInitComplete();

    /**
     * 获取插件类
     *
     * @param <T>    the type parameter
     * @param tClass Class
     * @return Instance
     */
    @Nullable
    @SuppressWarnings("unchecked")
    protected <T extends Module> T getPlugin(@NonNull Class<T> tClass) {
        // Plain lookup: plugins are initialized only during login.
        return (T) plugins.get(tClass.getName());
    }

    @Override
    public void logout() {
        synchronized (this) {
            // Only account-type plugins and components get execute(), their reset on release;
            // every component is then released (its teardown) and dropped from the maps.
            if (!initialized) return;
            for (Module m : plugins.values()) {
                if (m instanceof ConfigurableModule) {
                    ((ConfigurableModule) m).execute();
                }
            }
            plugins.clear();
            for (Component m : modules.values()) {
                if (m instanceof ConfiguredModule) {
                    ((ConfiguredModule) m).execute();
                }
                m.release();
            }
            modules.clear();

            // Cleared last so that login can run again; context, config and parent keep their old
            // values until then.
            initialized = false;
        }
    }

    /**
     * Parent from the latest login; null before the first one.
     */
    @NonNull
    protected AccountService getParent() {
        return parentRouter;
    }
}
