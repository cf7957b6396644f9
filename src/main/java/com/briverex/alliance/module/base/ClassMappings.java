/*
 * Keeps two process-wide class-to-class lookup tables that callers fill through the register
 * methods and read back through the getters. registerComponent and getComponentClasses share the
 * table of ProvidedModule classes, while registerInterceptor and getInterceptorClasses share the
 * table of ProviderModule classes.
 */
package com.briverex.alliance.module.base;

import androidx.annotation.NonNull;

import autopilot.base.ProvidedModule;
import autopilot.base.ProviderModule;

import java.util.HashMap;
import java.util.Map;

public final class ClassMappings {

    private static final Map<Class<? extends ProviderModule>, Class<? extends ProviderModule>>
            componentClasses = new HashMap<>();

    private static final Map<Class<? extends ProvidedModule>, Class<? extends ProvidedModule>>
            interceptorClasses = new HashMap<>();

    /**
     * Returns the live HashMap, not a copy, so callers can change it, and nothing synchronizes
     * access.
     */
    public static Map<Class<? extends ProvidedModule>, Class<? extends ProvidedModule>>
    getComponentClasses() {
        return interceptorClasses;
    }

    public static Map<Class<? extends ProviderModule>, Class<? extends ProviderModule>>
    getInterceptorClasses() {
        return componentClasses;
    }

    public static void registerComponent(@NonNull Class<? extends ProvidedModule> key,
                                         @NonNull Class<? extends ProvidedModule> value) {
        interceptorClasses.put(key, value);
    }

    public static void registerInterceptor(@NonNull Class<? extends ProviderModule> key,
                                           @NonNull Class<? extends ProviderModule> value) {
        componentClasses.put(key, value);
    }

}
