/*
 * Abstract provider contract that returns the RequestData topic case for a code, or null.
 */
package com.briverex.alliance.core.provider.model.topiccase;

import androidx.annotation.Nullable;

import autopilot.base.ProviderModule;
import app.net.model.RequestData;

public abstract class TopicCaseSource extends ProviderModule {

    @Nullable
    public abstract RequestData getTopicCase(String code);
}
