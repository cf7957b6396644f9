/*
 * Looks up one config value (a variation of a topic) and returns it typed. The handler reads an
 * AutopilotConfig parcelable from the params and resolves the SDK or an account session. It finds
 * the component named by the config, then fetches the variation as the class the config asks for,
 * one of five supported types. Because this extends LazyModuleProvider, one handler is created and
 * reused for every call.
 */
package com.briverex.alliance.core.command.autopilot;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.briverex.alliance.core.AutopilotConfig;
import com.briverex.alliance.core.module.LazyModuleProvider;
import com.briverex.alliance.core.module.ModuleHandler;
import com.briverex.alliance.facade.ApSdk;
import com.briverex.alliance.facade.ApMembers;
import com.briverex.alliance.facade.ApResource;
import com.briverex.alliance.facade.ComponentHandle;
import com.briverex.alliance.facade.SdkFacade;

import app.config.json.StringUtils;

import autopilot.base.log.Logger2;

public class TopicConfigProvider extends LazyModuleProvider<ModuleHandler> {
    @Override
    public ModuleHandler create(Context context) {
        return new ModuleHandler(context) {
            @Override
            public Bundle handle(Bundle params) {
                Bundle resultBundle = new Bundle();
                if (params != null) {
                    // The Bundle needs this class loader to unmarshal the AutopilotConfig
                    // parcelable read below; without it getParcelable could fail to find the
                    // class.
                    params.setClassLoader(AutopilotConfig.class.getClassLoader());
                    String accountId = params.getString("EXTRA_KEY_ACCOUNT_ID");
                    SdkFacade dataInstance;
                    // An empty id queries the SDK instance directly, while a non-empty id queries
                    // the session for that account.
                    if (StringUtils.isEmpty(accountId)) {
                        dataInstance = ApSdk.getInstance();
                    } else {
                        dataInstance = ApSdk.getInstance().createSession(accountId);
                    }
                    // The null returns here differ from the empty Bundle returned when params is
                    // null: a missing facade, config or component gives no Bundle at all.
                    if (dataInstance == null) {
                        return null;
                    }
                    AutopilotConfig autopilotConfig = params.getParcelable("EXTRA_KEY_TOPIC_CONFIG");
                    if (autopilotConfig == null) {
                        return null;
                    }
                    // The config's name is the topic and its value is the variation, as the log
                    // helpers below also treat them.
                    ComponentHandle component = dataInstance.getComponent(autopilotConfig.getName());
                    if (component == null) {
                        logVariationNotFound(autopilotConfig.getName(), autopilotConfig.getValue());
                        return null;
                    }
                    // The target class picks the getValue type and the put method. A class outside
                    // the five checked here adds nothing, leaving the Bundle empty.
                    Class resultClass = autopilotConfig.getTargetClass();
                    try {
                        if (String.class.equals(resultClass)) {
                            String results = component.getValue(autopilotConfig.getValue(), String.class);
                            // TextUtils.isEmpty treats both null and "" as absent, so an empty
                            // string variation is not returned.
                            if (!TextUtils.isEmpty(results)) {
                                resultBundle.putString("EXTRA_KEY_TOPIC_CONFIG", results);
                            }
                        } else if (Boolean.class.equals(resultClass)) {
                            Boolean results = component.getValue(autopilotConfig.getValue(), Boolean.class);
                            if (results != null) {
                                resultBundle.putBoolean("EXTRA_KEY_TOPIC_CONFIG", results);
                            }
                        } else if (Double.class.equals(resultClass)) {
                            Double results = component.getValue(autopilotConfig.getValue(), Double.class);
                            if (results != null) {
                                resultBundle.putDouble("EXTRA_KEY_TOPIC_CONFIG", results);
                            }
                        } else if (ApMembers.class.equals(resultClass)) {
                            ApMembers members = component.getValue(autopilotConfig.getValue(), ApMembers.class);
                            if (members != null) {
                                resultBundle.putParcelable("EXTRA_KEY_TOPIC_CONFIG", members);
                            }
                        } else if (ApResource.class.equals(resultClass)) {
                            ApResource resource = component.getValue(autopilotConfig.getValue(), ApResource.class);
                            if (resource != null) {
                                resultBundle.putParcelable("EXTRA_KEY_TOPIC_CONFIG", resource);
                            }
                        }
                    } catch (Exception e) {
                        logVariationError(autopilotConfig.getName(), autopilotConfig.getValue(), e);
                    }
                }
                return resultBundle;
            }
        };
    }

    /**
     * Logs with Logger2.wtf, naming the variation first and the topic second.
     */
    private static void logVariationError(String topic, String variation, Exception e) {
        Logger2.wtf("getVariation error: variation '%s' from topic '%s' occur exception. Exception msg = '%s'", variation, topic, e.getMessage());
    }

    private static void logVariationNotFound(String topic, String variation) {
        Logger2.wtf("getVariation error: variation '%s' is not found in topic '%s'.", variation, topic);
    }
}
