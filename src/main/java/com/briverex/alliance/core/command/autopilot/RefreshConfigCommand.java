/*
 * Refreshes config on request, for either the default SDK or a session for the given account. With
 * no topic ids it calls flush, and otherwise it passes the ids to setTags. handle reads args
 * directly, so callers must pass a non-null bundle. The return value is null on every path.
 */
package com.briverex.alliance.core.command.autopilot;

import android.content.Context;
import android.os.Bundle;

import com.briverex.alliance.core.module.ModuleHandler;
import com.briverex.alliance.core.module.ModuleProvider;
import com.briverex.alliance.facade.ApSdk;
import com.briverex.alliance.facade.SdkFacade;

import autopilot.base.log.Logger2;
import app.config.json.CollectionUtils;
import app.config.json.StringUtils;

import java.util.ArrayList;

public class RefreshConfigCommand implements ModuleProvider<ModuleHandler> {

    @Override
    public ModuleHandler get(Context context) {
        return new ModuleHandler(context) {
            @Override
            public Bundle handle(Bundle args) {
                Logger2.debug("Autopilot-Fetch-Config", "Refresh config manually!");
                String accountId = args.getString("EXTRA_KEY_ACCOUNT_ID");
                ArrayList<String> topicIds = args.getStringArrayList("EXTRA_KEY_TOPIC_IDS");
                SdkFacade serverSdk;
                if (StringUtils.isEmpty(accountId)) {
                    serverSdk = ApSdk.getInstance();
                } else {
                    // A non-empty account id gets its own session facade. It may be null, which
                    // ends the call below.
                    serverSdk = ApSdk.getInstance().createSession(accountId);
                }
                if (serverSdk == null) {
                    return null;
                }
                // Null and empty lists both take the flush path. A list such as [a, b] goes to
                // setTags and skips flush.
                if (CollectionUtils.isEmpty(topicIds)) {
                    serverSdk.flush();
                } else {
                    serverSdk.setTags(topicIds);
                }
                return null;
            }
        };
    }
}
