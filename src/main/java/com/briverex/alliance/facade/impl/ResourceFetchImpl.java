package com.briverex.alliance.facade.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.def.AccountService;
import com.briverex.alliance.core.def.ServiceManagerBase;
import com.briverex.alliance.core.def.StageInfo;
import com.briverex.alliance.facade.SdkSession;
import com.briverex.alliance.facade.Stage;

import shared.lib.core.common.AccountId;
import shared.lib.core.common.util.TaskRunner;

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
    private Stage toResource(@Nullable StageInfo source) {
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
                TaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(false, Stage.FOURTH);
                    }
                });
            }
            return;
        }
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {

                AccountId sessionId = AccountId.of(topicId);
                StageInfo source = ResourceFetchImpl.this.source.queryStage(sessionId);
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
                TaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(false, Stage.FOURTH);
                    }
                });
            }

            return;
        }
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {

                AccountId sessionId = AccountId.of(topicId);
                // Level results come back as StageInfo and are mapped through the same stage
                // conversion.
                StageInfo source = ResourceFetchImpl.this.source.queryLevel(sessionId);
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
        return this.source.getTopic(AccountId.of(topicId));
    }
}
