/*
 * Provided module with one abstract callback that receives the LoginSource of a login.
 */
package com.briverex.alliance.core.def.module.provided.account;

import androidx.annotation.NonNull;

import autopilot.base.ProvidedModule;
import app.net.model.LoginSource;

abstract public class AccountListener extends ProvidedModule {
    @SuppressWarnings("unused") abstract public void onLogin(@NonNull LoginSource loginSource);
}
