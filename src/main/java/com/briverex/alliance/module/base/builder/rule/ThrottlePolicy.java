package com.briverex.alliance.module.base.builder.rule;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.briverex.alliance.module.base.builder.RequestContext;
import com.briverex.alliance.module.base.feature.core.storage.ResourceDao;

import app.net.model.RequestData;
import app.net.model.UrlPayload;
import autopilot.base.Account;

/**
 * Records the case whose value was read as the topic's current case, writing only when it changed.
 */
public final class ThrottlePolicy extends Policy {
    @NonNull
    private final Account account;

    public ThrottlePolicy(@NonNull Account account) {
        this.account = account;
    }

    @Override
    public boolean isAllowed(@NonNull String topic) {
        return true;
    }

    @Override
    public void onRequest(@NonNull RequestContext context) {
        // A new case becomes current only once a value of it is read.
    }

    @Override
    public void handleRequest(@NonNull RequestContext context) {
        RequestData request = context.getRequest();
        UrlPayload current = context.getCurrent();
        if (current != null && TextUtils.equals(current.getUrl(), request.getName())
                && current.isEnabled() == request.isEnabled()) {
            return;
        }
        ResourceDao currentCases = account.getComponent(ResourceDao.class);
        if (currentCases != null) {
            currentCases.save(new UrlPayload(request));
        }
    }
}
