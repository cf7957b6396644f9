package com.briverex.alliance.core.command.autopilot;

import android.content.Context;

import com.briverex.alliance.core.module.ModuleHandler;
import com.briverex.alliance.core.module.ModuleProvider;

/**
 * Both this action and the customer-user-id action get a fresh UserPropertyUpdater, so they share
 * the same param handling.
 */
public class EditUserPropertyProvider implements ModuleProvider<ModuleHandler> {
    @Override
    public ModuleHandler get(Context context) {
        return new UserPropertyUpdater(context);
    }
}
