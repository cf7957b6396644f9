/*
 * Abstract provider contract that looks up a StringListPayload event by name and may return null.
 */
package com.briverex.alliance.core.provider.model.appevent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.base.ProviderModule;
import app.net.model.StringListPayload;

public abstract class AppEventSource extends ProviderModule {

    @Nullable
    public abstract StringListPayload getEvent(@NonNull String name);
}
