/*
 * Declares storage for RequestData topic cases keyed by topic id. It can read all cases, read one
 * (null when absent), remove cases by id, and save a list of cases.
 */
package com.briverex.alliance.core.topic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.net.model.RequestData;

import java.util.List;

public abstract class AvailableTopicCaseRepository {

    @NonNull
    public abstract List<RequestData> getAllTopicCases();

    @Nullable
    public abstract RequestData getTopicCase(String topicId);

    public abstract void removeTopicCases(List<String> topicIds);

    public abstract void saveTopicCases(List<RequestData> topicCases);
}
