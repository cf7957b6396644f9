/*
 * Assembles a TopicConfig. A builder starts either from an id and a CaseMode, with an empty
 * variation list and tag map, or by taking each field from an existing TopicConfig. Setters return
 * the builder for chaining, and build passes the fields to the TopicConfig constructor. A zero
 * timestamp is replaced with the current time when build runs.
 */
package com.briverex.alliance.core.topic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.net.model.TopicConfig;
import app.engine.key.CaseMode;
import app.engine.key.TopicCase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicBuilder {
    @Nullable
    private String name;
    @NonNull
    private String id;
    @NonNull
    private List<TopicCase> variations;

    /**
     * type is a boxed Integer that stays null unless it is set or copied, and build passes it on
     * unchanged. enabled and level default to false and 0.
     */
    private Integer type;

    @NonNull
    private Map<Integer, String> tagMap;
    @NonNull
    private CaseMode source;
    @Nullable
    private Double score;
    private boolean enabled;
    private String tag;
    private long timestamp;
    private String note;
    private int level;

    public TopicBuilder(@NonNull String id, @NonNull CaseMode source) {
        this.source = source;
        this.id = id;
        variations = new ArrayList<>();
        tagMap = new HashMap<>();
    }

    public TopicBuilder(@NonNull TopicConfig status) {
        tagMap = status.getAttributes();
        type = status.getCode();
        // The getters are paired crosswise: getId feeds name and getType feeds id.
        name = status.getId();
        id = status.getType();
        source = status.getKind();
        score = status.getScore();
        enabled = status.isActive();
        level = status.getCount();
        tag = status.getLabel();
        timestamp = status.getTimestamp();
        variations = status.getEntries();
        note = status.getTitle();
    }

    /**
     * Appends to whatever list variations holds at the time. After the copy constructor, that is
     * the list returned by status.getEntries().
     */
    public TopicBuilder addVariation(@NonNull TopicCase caseItem) {
        variations.add(caseItem);
        return this;
    }

    public TopicConfig build() {
        // Writes the current time into the field itself, so later builds reuse it. For example,
        // the first constructor leaves 0, which becomes the current millis, while a copied
        // timestamp of 1000 is kept.
        if (timestamp == 0) {
            timestamp = System.currentTimeMillis();
        }
        return new TopicConfig(
                type,
                name,
                enabled,
                id,
                score,
                source,
                timestamp,
                tag,
                variations,
                tagMap,
                level,
                note
        );
    }

    public TopicBuilder setNote(@Nullable String note) {
        this.note = note;
        return this;
    }

    public TopicBuilder setType(@Nullable Integer type) {
        this.type = type;
        return this;
    }

    public TopicBuilder setName(@NonNull String name) {
        this.name = name;
        return this;
    }

    public TopicBuilder setScore(@Nullable Double score) {
        this.score = score;
        return this;
    }

    public TopicBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public TopicBuilder setTag(@Nullable String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Gives every case of the event the given case id, keeping its topic id and type.
     */
    public TopicBuilder withCaseId(@Nullable String caseId) {
        // Builds new TopicCase objects that keep each signature and transformation. For example,
        // cases with case ids c1 and c2 both get "x" from withCaseId("x"). Cases added after this
        // call keep their own case id.
        List<TopicCase> cases = new ArrayList<>();
        for (TopicCase item : variations) {
            cases.add(new TopicCase(item.getSignature(), caseId, item.getTransformation()));
        }
        variations = cases;
        return this;
    }

    public TopicBuilder setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
