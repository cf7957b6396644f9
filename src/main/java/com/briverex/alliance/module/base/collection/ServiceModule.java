/*
 * Declares lookup of ContentPayload items: getItems returns a non-null list, and findItem accepts
 * a null name and may return null.
 */
package com.briverex.alliance.module.base.collection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.base.ProviderModule;
import app.net.model.ContentPayload;

import java.util.List;

public abstract class ServiceModule extends ProviderModule {

    @NonNull
    public abstract List<ContentPayload> getItems();

    @Nullable
    public abstract ContentPayload findItem(@Nullable String name);

}
