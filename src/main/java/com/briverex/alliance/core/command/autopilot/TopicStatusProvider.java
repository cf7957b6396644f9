/*
 * Reports whether a topic is connected and active. The handler resolves the SDK or the session for
 * an account id, then looks up the component named by the topic id and reads its ConnectionStatus.
 * It copies the two flags into a TopicStatusImpl parcelable. Like the config handler, one handler
 * instance is created lazily and reused.
 */
package com.briverex.alliance.core.command.autopilot;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.briverex.alliance.core.TopicStatusImpl;
import com.briverex.alliance.core.module.LazyModuleProvider;
import com.briverex.alliance.core.module.ModuleHandler;
import com.briverex.alliance.facade.ApSdk;
import com.briverex.alliance.facade.ComponentHandle;
import com.briverex.alliance.facade.ConnectionStatus;
import com.briverex.alliance.facade.SdkFacade;

import app.config.json.StringUtils;

public class TopicStatusProvider extends LazyModuleProvider<ModuleHandler> {
    @Override
    public ModuleHandler create(Context context) {
        return new ModuleHandler(context) {
            @Override
            public Bundle handle(Bundle params) {
                Bundle resultBundle = new Bundle();
                if (params != null) {
                    String accountId = params.getString("EXTRA_KEY_ACCOUNT_ID");
                    SdkFacade dataInstance;
                    if (StringUtils.isEmpty(accountId)) {
                        dataInstance = ApSdk.getInstance();
                    } else {
                        dataInstance = ApSdk.getInstance().createSession(accountId);
                    }
                    // Only a missing facade yields null; a missing topic id, component or status
                    // yields an empty Bundle instead.
                    if (dataInstance == null) {
                        return null;
                    }
                    ConnectionStatus status = null;
                    String topicName = params.getString("EXTRA_KEY_TOPIC_ID");
                    // An empty or absent topic id skips the lookup, leaving status null.
                    if (!TextUtils.isEmpty(topicName)) {
                        ComponentHandle component = dataInstance.getComponent(topicName);
                        if (component != null) {
                            status = component.getStatus();
                        }
                    }

                    if (status != null) {
                        // The result is stored under the action's own name, CALL_GET_TOPIC_STATUS,
                        // rather than an EXTRA_ key.
                        resultBundle.putParcelable("CALL_GET_TOPIC_STATUS", new TopicStatusImpl(status.isConnected(), status.isActive()));
                    }
                }
                return resultBundle;
            }
        };
    }
}
