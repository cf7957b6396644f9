/*
 * Adds or removes a config-change subscription for a topic. The EXTRA_KEY_IS_ADD flag chooses
 * startSession or releaseSession on EventTracker for the given account and topic. The handler is
 * created lazily once and always returns either null or an empty Bundle.
 */
package com.briverex.alliance.core.command.autopilot;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.briverex.alliance.core.EventTracker;
import com.briverex.alliance.core.module.LazyModuleProvider;
import com.briverex.alliance.core.module.ModuleHandler;

public class TopicSubscriptionProvider extends LazyModuleProvider<ModuleHandler> {
    @Override
    public ModuleHandler create(Context context) {
        return new ModuleHandler(context) {
            @Override
            public Bundle handle(Bundle params) {
                Bundle resultBundle = new Bundle();
                if (params != null) {
                    String topic = params.getString("EXTRA_KEY_TOPIC_ID");

                    // The flag's presence is checked first because getBoolean would read an absent
                    // key as false and wrongly release the session.
                    if (!params.containsKey("EXTRA_KEY_IS_ADD")) {
                        return null;
                    }

                    // A missing or null account id becomes "", so EventTracker always gets a
                    // non-null id.
                    String accountId = params.getString("EXTRA_KEY_ACCOUNT_ID", "");
                    if (params.getBoolean("EXTRA_KEY_IS_ADD")) {
                        if (!TextUtils.isEmpty(topic)) {
                            EventTracker.getInstance().startSession(accountId, topic);
                        }
                    } else {
                        // Both branches ignore an empty topic, so a call without a topic changes
                        // nothing.
                        if (!TextUtils.isEmpty(topic)) {
                            EventTracker.getInstance().releaseSession(accountId, topic);
                        }
                    }
                }
                return resultBundle;
            }
        };
    }
}
