/*
 * Forwards an AutopilotEvent from the args bundle to the SDK. It uses the default ApSdk instance,
 * or a session for the given account, then reports a type 0 event as a metric or sets a type 1
 * event on the component named by its label. Null args, a null SDK or a missing event end the call
 * early, other types are ignored, and every path returns null.
 */
package com.briverex.alliance.core.command.autopilot;

import android.content.Context;
import android.os.Bundle;

import com.briverex.alliance.core.AutopilotEvent;
import com.briverex.alliance.core.module.LazyModuleProvider;
import com.briverex.alliance.core.module.ModuleHandler;
import com.briverex.alliance.facade.ApSdk;
import com.briverex.alliance.facade.ComponentHandle;
import com.briverex.alliance.facade.MetricReporter;
import com.briverex.alliance.facade.SdkFacade;

import app.config.json.StringUtils;

public class EventCommand extends LazyModuleProvider<ModuleHandler> {

    @Override
    public ModuleHandler create(final Context context) {
        return new ModuleHandler(context) {
            @Override
            public Bundle handle(Bundle args) {
                if (args == null) {
                    return null;
                }
                // The class loader has to be set before getParcelable, so the bundle can find the
                // AutopilotEvent class when it unmarshals the event.
                args.setClassLoader(AutopilotEvent.class.getClassLoader());
                String accountId = args.getString("EXTRA_KEY_ACCOUNT_ID");
                SdkFacade serverSdk;
                // A null or empty account id uses the shared instance, and any other id uses
                // createSession(accountId). The null check below covers both results.
                if (StringUtils.isEmpty(accountId)) {
                    serverSdk = ApSdk.getInstance();
                } else {
                    serverSdk = ApSdk.getInstance().createSession(accountId);
                }
                if (serverSdk == null) {
                    return null;
                }
                AutopilotEvent event = args.getParcelable("EXTRA_KEY_EVENT");
                if (event == null) {
                    return null;
                }
                // For example, a type 0 event named "n" with value v goes to reportMetric("n", v).
                // A type 1 event labelled "L" looks up component "L" and calls setMetric("n", v).
                if (event.getType() == 0) {
                    MetricReporter eventReporter = serverSdk.getMetricReporter();
                    // If the reporter or component is null, the event is dropped without any
                    // message.
                    if (eventReporter != null) {
                        eventReporter.reportMetric(event.getName(), event.getValue());
                    }
                } else if (event.getType() == 1) {
                    ComponentHandle parameterHandler = serverSdk.getComponent(event.getLabel());
                    if (parameterHandler != null) {
                        parameterHandler.setMetric(event.getName(), event.getValue());
                    }
                }
                return null;
            }
        };
    }
}
