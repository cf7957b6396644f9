/*
 * Collects the fields of a TopicConfig and passes them in order to its constructor in build. It
 * starts either empty, from an event name and CaseMode, or pre-filled from an existing
 * TopicConfig. Case entries can be appended, rewritten by identifier or filtered through a
 * ModelStringsA check, and the rewrite and filter swap in a new list only when something changed.
 * A timestamp left at 0 is replaced by the build time.
 */
package com.briverex.alliance.core.event.log;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.net.model.TopicConfig;
import app.engine.key.CaseMode;
import app.engine.key.TopicCase;
import d.d.a.j.model.ModelStringsA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件记录构建器。
 * <p>
 * 用于构建 {@link TopicConfig} 对象。
 * 支持通过链式调用逐步设置事件的各项属性，最终构建出 {@link TopicConfig} 实例。
 * </p>
 */
public class EventRecordBuilder {

    @NonNull
    private CaseMode eventSource;
    @NonNull
    private Map<Integer, String> customDimensions;
    @NonNull
    private List<TopicCase> cases;
    @Nullable
    private String screenName;
    private String appId;
    private Integer pageIndex;
    @Nullable
    private Double weight;
    private String sessionId;
    @NonNull
    private String eventName;
    private long timestamp;

    private int priority;
    private boolean sampled;

    /**
     * Starts with an empty case list and dimension map; the other fields stay null, 0 or false
     * until set.
     */
    public EventRecordBuilder(@NonNull String eventName, @NonNull CaseMode source) {
        this.eventSource = source;
        this.eventName = eventName;
        cases = new ArrayList<>();
        customDimensions = new HashMap<>();
    }

    /**
     * Takes the record's entry list and attribute map as returned, without copying them here, so
     * later addCase, addCases and putDimension calls write into those same objects.
     */
    public EventRecordBuilder(@NonNull TopicConfig record) {
        customDimensions = record.getAttributes();
        pageIndex = record.getCode();
        screenName = record.getId();
        eventName = record.getType();
        eventSource = record.getKind();
        weight = record.getScore();
        sampled = record.isActive();
        priority = record.getCount();
        sessionId = record.getLabel();
        timestamp = record.getTimestamp();
        cases = record.getEntries();
        appId = record.getTitle();
    }

    public EventRecordBuilder addCases(@NonNull List<TopicCase> eventCases) {
        cases.addAll(eventCases);
        return this;
    }

    public EventRecordBuilder addCase(@NonNull TopicCase modelParams) {
        cases.add(modelParams);
        return this;
    }

    public TopicConfig build() {
        // 0 means unset, so a caller that leaves the timestamp alone gets the time of build.
        if (timestamp == 0) {
            timestamp = System.currentTimeMillis();
        }
        return new TopicConfig(
                pageIndex,
                screenName,
                sampled,
                eventName,
                weight,
                eventSource,
                timestamp,
                sessionId,
                cases,
                customDimensions,
                priority,
                appId
        );
    }

    /**
     * Every case whose identifier equals tag is rebuilt with the new value, keeping its signature
     * and transformation, and the others are kept. E.g. cases [a=1, b=2] with tag a and value 9
     * become [a=9, b=2] and return true; an empty list or no match returns false.
     */
    public boolean replaceCaseValue(@NonNull String tag, @NonNull String value) {
        boolean hasReplaced = false;
        if (cases.size() > 0) {
            // Written into a new list, not the live one, which is replaced only after a match.
            List<TopicCase> cachedEventCases = new ArrayList<>();
            for (TopicCase eventCase : cases) {
                if (TextUtils.equals(tag, eventCase.getIdentifier())) {
                    hasReplaced = true;
                    cachedEventCases.add(new TopicCase(
                            eventCase.getSignature(),
                            value, eventCase.getTransformation()));
                } else {
                    cachedEventCases.add(eventCase);
                }
            }

            if (hasReplaced) {
                cases = cachedEventCases;
            }
        }

        return hasReplaced;
    }

    @NonNull
    public List<TopicCase> getCases() {
        // Returns the live list, so changes made by the caller show up in build.
        return cases;
    }

    /**
     * A repeated id overwrites the earlier value.
     */
    public EventRecordBuilder putDimension(int id, String value) {
        customDimensions.put(id, value);
        return this;
    }

    /**
     * Drops each case whose identifier is empty or is a rule key for topicFilter; e.g. [a, "", c]
     * with a as a rule key leaves [c] and returns true. It returns false and keeps the list when
     * nothing is dropped or the list is empty.
     */
    public boolean removeDisabledCases(@NonNull ModelStringsA topicFilter) {
        boolean hasRemoved = false;
        if (cases.size() > 0) {
            List<TopicCase> cachedTopicCases = new ArrayList<>();
            for (TopicCase eventCase : cases) {
                String topicId = eventCase.getIdentifier();
                if (TextUtils.isEmpty(topicId) ||
                        topicFilter
                                .isRuleKey(topicId)) {
                    hasRemoved = true;
                } else {
                    cachedTopicCases.add(eventCase);
                }

            }

            if (hasRemoved) {
                cases = cachedTopicCases;
            }
        }

        return hasRemoved;
    }

    public EventRecordBuilder setAppId(@Nullable String appId) {
        this.appId = appId;
        return this;
    }

    public EventRecordBuilder setPageIndex(@Nullable Integer pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public EventRecordBuilder setWeight(@Nullable Double weight) {
        this.weight = weight;
        return this;
    }

    public EventRecordBuilder setSampled(boolean sampled) {
        this.sampled = sampled;
        return this;
    }

    public EventRecordBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public EventRecordBuilder setSessionId(@Nullable String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    /**
     * Leaving this at 0 makes build use the current time.
     */
    public EventRecordBuilder setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
