package com.briverex.alliance.core.module;

import android.content.Context;

/**
 * Delay the initialization until needed.
 */
public abstract class LazyModuleProvider<T extends ModuleHandler> implements ModuleProvider<T> {
    /**
     * Volatile so a thread taking the unlocked fast path sees a fully built instance.
     */
    private volatile T cachedInstance;

    @Override
    public final T get(Context context) {
        if (cachedInstance != null) {
            return cachedInstance;
        }

        // DCL
        synchronized (this) {
            // Checked again under the lock so two racing callers create the instance only once.
            // Later calls reuse it, and their context is ignored.
            if (cachedInstance == null) {
                cachedInstance = create(context);
            }
        }

        return cachedInstance;
    }

    /**
     * Implement this method to create a instance.
     */
    public abstract T create(Context context);
}
