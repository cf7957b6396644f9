/*
 * Base for every action handler: it holds the Context a provider passed in, and subclasses turn a
 * params Bundle into a result Bundle.
 */
package com.briverex.alliance.core.module;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

public abstract class ModuleHandler {
    @NonNull
    private final Context context;

    public ModuleHandler(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    protected Context getContext() {
        return context;
    }

    public abstract Bundle handle(Bundle params);
}
