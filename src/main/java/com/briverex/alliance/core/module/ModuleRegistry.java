/*
 * Maps action names to module providers and returns a handler for an action.
 */
package com.briverex.alliance.core.module;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * The registry for all modules(commands).
 */
public class ModuleRegistry {
    private static final HashMap<String, ModuleProvider<?>> providers = new HashMap<>();
    static {
        // Static initializers run in textual order, so providers is already created when
        // registerAll calls register.
        ModuleInitializer.registerAll();
    }

    public static ModuleHandler getModule(Context context, @NonNull String action) {
        ModuleProvider<?> provider = providers.get(action);

        if (provider != null) {
            // An unregistered action returns null instead of throwing, so callers must check the
            // result.
            return provider.get(context);
        } else {
            return null;
        }
    }

    static <T extends ModuleHandler> void register(String action, ModuleProvider<T> moduleProvider) {
        providers.put(action, moduleProvider);
    }
}
