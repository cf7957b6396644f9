package com.briverex.alliance.facade.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.def.AccountService;
import com.briverex.alliance.core.def.ServiceManagerBase;
import com.briverex.alliance.core.def.LoginResult;
import com.briverex.alliance.facade.SdkSession;
import com.briverex.alliance.facade.Stage;

import autopilot.base.AccountId;
import autopilot.base.log.TaskRunner;

/**
 * Session bound to one topic id that answers stage and level queries asynchronously on TaskRunner.
 */
public final class ResourceFetchImpl extends AbstractTopicImpl implements SdkSession {

    @NonNull
    private final String topicId;
    @NonNull
    private final ServiceManagerBase source;

    public ResourceFetchImpl(@NonNull ServiceManagerBase source, @NonNull String topicId) {
        this.source = source;
        this.topicId = topicId;
    }

    @Nullable
    private Stage toResource(@Nullable LoginResult source) {
        if (source == null)
            return null;

        return Stage.fromName(source.getName());
    }

    @Override
    public void setStage(@Nullable final Callback callback) {

        // With an empty topic id no query is made, and the callback still fires asynchronously
        // with false and Stage.FOURTH.
        if (TextUtils.isEmpty(topicId)) {
            if (callback != null) {
                TaskRunner.postDisk(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(false, Stage.FOURTH);
                    }
                });
            }
            return;
        }
        TaskRunner.postDisk(new Runnable() {
            @Override
            public void run() {

                AccountId sessionId = AccountId.of(topicId);
                LoginResult source = ResourceFetchImpl.this.source.getLoginResult(sessionId);
                final Stage topic = toResource(source);
                if (callback != null) {
                    // The first argument is true exactly when no stage could be resolved.
                    callback.onResult(topic == null ,topic);
                }
            }
        });
    }

    @Override
    public void setLevel(@Nullable final Callback callback) {

        // Same empty-id path as setStage: the callback gets false and Stage.FOURTH without a
        // lookup.
        if (TextUtils.isEmpty(topicId)) {
            if (callback != null) {
                TaskRunner.postDisk(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(false, Stage.FOURTH);
                    }
                });
            }

            return;
        }
        TaskRunner.postDisk(new Runnable() {
            @Override
            public void run() {

                AccountId sessionId = AccountId.of(topicId);
                // Level results come back as LoginResult and are mapped through the same stage
                // conversion.
                LoginResult source = ResourceFetchImpl.this.source.getLogoutResult(sessionId);
                final Stage topic = toResource(source);
                if (callback != null) {
                    callback.onResult(topic == null, topic);
                }
            }
        });
    }

    @Nullable
    @Override
    protected AccountService findTopic() {
        return this.source.getService(AccountId.of(topicId));
    }
}
