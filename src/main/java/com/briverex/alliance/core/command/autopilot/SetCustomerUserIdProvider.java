package com.briverex.alliance.core.command.autopilot;

import android.content.Context;

import com.briverex.alliance.core.module.ModuleHandler;
import com.briverex.alliance.core.module.ModuleProvider;

/**
 * Returns a new UserPropertyUpdater, the same handler type the edit-user-property action uses, for
 * setting customer user ids.
 */
public class SetCustomerUserIdProvider implements ModuleProvider<ModuleHandler> {
    @Override
    public ModuleHandler get(Context context) {
        return new UserPropertyUpdater(context);
    }
}
