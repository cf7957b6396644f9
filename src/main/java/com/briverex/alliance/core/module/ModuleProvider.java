package com.briverex.alliance.core.module;

import android.content.Context;

/**
 * Get the instance of a module according to the context.
 */
public interface ModuleProvider<T extends ModuleHandler> {
    /**
     * May return a new handler on each call or a cached one.
     */
    T get(Context context);
}
