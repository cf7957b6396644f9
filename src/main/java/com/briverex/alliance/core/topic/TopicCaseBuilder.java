package com.briverex.alliance.core.topic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.base.data.topic.x.TopicVariation;
import app.net.model.RequestData;
import app.engine.data.CaseType;
import app.engine.data.Strategy;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a RequestData for one topic. shared is fixed at construction. language has no setter: it
 * is Strategy.A, or the copied case's.
 */
public final class TopicCaseBuilder {
    @NonNull
    private Strategy language;
    @NonNull
    private final String topicId;
    @NonNull
    private String caseId;
    @Nullable
    private CaseType caseType;
    @NonNull
    private Map<String, TopicVariation<?>> variations;
    // 标记是否是共享数据
    private final boolean shared;

    /**
     * 构造一个TopicCase的建造者，用于方便对TopicCase进行构造，完成后可以使用{@code build}方法进行对象构建
     * 若不调用其他方法进行初始化，则{@code caseId}初始化为空字符串，{@code caseType}初始化为{@link CaseType#REMOTE},
     * {@code language}初始化为{@link Strategy#A}
     *
     */
    public TopicCaseBuilder(@NonNull String topicId, @NonNull Map<String, TopicVariation<?>> variations, boolean shared) {
        this.topicId = topicId;
        // The map is stored by reference, so later changes to it show up in the built RequestData.
        this.variations = variations;
        this.shared = shared;
        this.language = Strategy.A;
        this.caseType = CaseType.REMOTE;
        this.caseId = "";
    }

    /**
     * Starts from an existing case; its params are copied so that addTopics does not change it.
     */
    public TopicCaseBuilder(@NonNull RequestData topicCase) {
        this.topicId = topicCase.getId();
        this.variations = new HashMap<>(topicCase.getParams());
        this.shared = topicCase.isEnabled();
        this.language = topicCase.getConfig();
        this.caseType = topicCase.getExtra();
        this.caseId = topicCase.getName();
    }

    /**
     * Adds the given params for the keys this case does not have yet, so its own values win.
     */
    public TopicCaseBuilder addTopics(@NonNull Map<String, TopicVariation<?>> params) {
        for (Map.Entry<String, TopicVariation<?>> entry : params.entrySet()) {
            if (!variations.containsKey(entry.getKey())) {
                variations.put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    /**
     * 完成topicCase的构造
     * @return 构造完成的TopicCase
     */
    @NonNull
    public RequestData build() {
        return new RequestData(topicId, caseId, caseType, variations, shared, language);
    }

    /**
     * 设置caseId
     * @param caseId 等待设置的caseId，当参数为空时，使用默认值空字符串代替
     * @return 当前对象
     */
    public TopicCaseBuilder setCaseId(@Nullable String caseId) {
        if (caseId == null) {
            this.caseId = "";
        } else {
            this.caseId = caseId;
        }
        return this;
    }

    /**
     * 设置caseType
     * @param caseType 等待设置的caseType
     * @return 当前对象
     */
    public TopicCaseBuilder setCaseType(@Nullable CaseType caseType) {
        // Unlike setCaseId, this keeps a null as is, replacing the REMOTE default with null.
        this.caseType = caseType;
        return this;
    }

}
