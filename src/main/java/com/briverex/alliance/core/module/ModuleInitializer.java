/*
 * Fills the module registry with one provider per action name. It is run from ModuleRegistry's
 * static initializer, so every mapping exists before the first lookup. Each provider here is
 * created once and kept for the registry's lifetime. Any state a provider holds, such as the login
 * and logout locks or a lazy provider's cached handler, is therefore shared by every caller of
 * that action.
 */
package com.briverex.alliance.core.module;

import com.briverex.alliance.core.command.autopilot.AccountLoginProvider;
import com.briverex.alliance.core.command.autopilot.AccountLogoutProvider;
import com.briverex.alliance.core.command.autopilot.AudienceEditProvider;
import com.briverex.alliance.core.command.autopilot.EditUserPropertyProvider;
import com.briverex.alliance.core.command.autopilot.ScheduleRefreshProvider;
import com.briverex.alliance.core.command.autopilot.SessionEndDelayProvider;
import com.briverex.alliance.core.command.autopilot.TopicConfigProvider;
import com.briverex.alliance.core.command.autopilot.TopicStatusProvider;
import com.briverex.alliance.core.command.autopilot.EventCommand;
import com.briverex.alliance.core.command.autopilot.FrameworkConfigCommand;
import com.briverex.alliance.core.command.autopilot.SessionDurationCommand;
import com.briverex.alliance.core.command.autopilot.SessionStartCommand;
import com.briverex.alliance.core.command.autopilot.SessionStopCommand;
import com.briverex.alliance.core.command.autopilot.DeviceIdCommand;
import com.briverex.alliance.core.command.autopilot.RefreshConfigCommand;
import com.briverex.alliance.core.command.autopilot.SetCustomerUserIdProvider;
import com.briverex.alliance.core.command.autopilot.TopicSubscriptionProvider;

class ModuleInitializer {
    /**
     * Registration goes through a HashMap, so if an action name were repeated, the later provider
     * would replace the earlier one.
     */
    static final void registerAll() {
        ModuleRegistry.register("CALL_LOG_EVENT", new EventCommand());
        ModuleRegistry.register("CALL_REQUEST_REMOTE_CONFIG_FRAMEWORK", new FrameworkConfigCommand());
        // The logout and login providers each own a separate lock, so a waiting logout is not
        // woken by a login callback.
        ModuleRegistry.register("CALL_ACTION_ACCOUNT_LOGOUT", new AccountLogoutProvider());
        ModuleRegistry.register("CALL_ACTION_ACCOUNT_LOGIN", new AccountLoginProvider());
        // The topic status, config and subscription providers are lazy, so each hands out one
        // cached handler. Most of the other providers shown here build a new handler on every
        // lookup.
        ModuleRegistry.register("CALL_GET_TOPIC_STATUS", new TopicStatusProvider());
        ModuleRegistry.register("CALL_GET_TOPIC_CONFIG", new TopicConfigProvider());
        ModuleRegistry.register("CALL_GET_SESSION_END_DELAY", new SessionEndDelayProvider());
        ModuleRegistry.register("CALL_SESSION_ENTER_FOREGROUND", new SessionStopCommand());
        ModuleRegistry.register("CALL_ENABLE_SCHEDULE_REFRESH_CONFIG", new ScheduleRefreshProvider());
        ModuleRegistry.register("CALL_SESSION_ENTER_BACKGROUND", new SessionStartCommand());
        ModuleRegistry.register("CALL_REFRESH_CONFIG", new RefreshConfigCommand());
        // This action and CALL_EDIT_USER_PROPERTY below both resolve to a UserPropertyUpdater, so
        // they accept the same keys.
        ModuleRegistry.register("CALL_SET_CUSTOMER_USERID", new SetCustomerUserIdProvider());
        ModuleRegistry.register("CALL_UPDATE_CONFIG_CHANGE_LISTENER", new TopicSubscriptionProvider());
        ModuleRegistry.register("CALL_SESSION_END", new SessionDurationCommand());
        ModuleRegistry.register("CALL_SESSION_START", new DeviceIdCommand());
        ModuleRegistry.register("CALL_EDIT_USER_PROPERTY", new EditUserPropertyProvider());
        ModuleRegistry.register("CALL_EDIT_CUSTOM_AUDIENCE", new AudienceEditProvider());
    }
}
