/*
 * Supplies the case entries for BaseEventBuilder.buildEvent. loadCases maps the event action to a
 * key list through AppEventSource and resolves the keys through ResourceDao into tag-to-url pairs.
 * fillCases turns each pair into a TopicCase carrying its topic's source from ServiceModule.
 * Whether AbstractSwitchModel has the action on decides whether values that pass the ModelStringsA
 * rule check are dropped, and whether an empty result still records the event.
 */
package com.briverex.alliance.core.event.log;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.cache.gate.AbstractSwitchModel;
import com.briverex.alliance.core.provider.model.appevent.AppEventSource;
import com.briverex.alliance.module.base.feature.core.analytics.AnalyticsEvent;
import com.briverex.alliance.module.base.options.RequestOptions;
import com.briverex.alliance.module.base.feature.core.storage.ResourceDao;
import com.briverex.alliance.module.base.callback.SessionRecord;
import com.briverex.alliance.module.base.collection.ServiceModule;
import com.briverex.alliance.module.base.entity.EventRecord;

import autopilot.base.AccountId;
import app.net.model.ContentPayload;
import app.net.model.StringListPayload;
import app.net.model.UrlPayload;
import app.engine.key.TopicCase;
import d.d.a.j.model.ModelStringsA;
import autopilot.base.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 主题事件构建器。
 * <p>
 * 继承自 {@link BaseEventBuilder}，为 {@link AnalyticsEvent} 填充关联的主题条目，
 * 每个条目包含标签、取值及对应主题的来源信息。
 * </p>
 */
class TopicEventBuilder extends BaseEventBuilder {

    /**
     * Looked up by tag to get the source stored in each TopicCase.
     */
    @NonNull
    private final ServiceModule topicStore;
    @NonNull
    private final AppEventSource eventCaseStore;
    /**
     * A per-action switch; when it is off, rule-key values are dropped and an empty case list
     * rejects the event.
     */
    @NonNull
    private final AbstractSwitchModel sampler;
    @NonNull
    private final ResourceDao caseMapper;
    @NonNull
    private final ModelStringsA topicFilter;

    TopicEventBuilder(@NonNull AccountId appIdProvider,
                      @NonNull RequestOptions samplingConfig,
                      @NonNull SessionRecord sessionProvider,
                      @NonNull ServiceModule topicStore,
                      @NonNull AppEventSource eventCaseStore,
                      @NonNull AbstractSwitchModel sampler,
                      @NonNull ResourceDao caseMapper,
                      @NonNull ModelStringsA topicFilter,
                      @NonNull EventRecord eventTimes) {
        super(appIdProvider, samplingConfig, sessionProvider, eventTimes);
        this.topicStore = topicStore;
        this.eventCaseStore = eventCaseStore;
        this.sampler = sampler;
        this.caseMapper = caseMapper;
        this.topicFilter = topicFilter;
    }

    /**
     * 加载当前事件关联的条目。
     * <p>
     * 从 {@link AppEventSource} 获取事件关联的键列表，
     * 再通过 {@link ResourceDao} 批量查询，仅保留取值非空的条目。
     * </p>
     *
     * @param topic 事件标识
     * @return 标签到取值的映射表，无关联时返回 null
     */
    @Nullable
    private Map<String, String> loadCases(@NonNull String topic) {
        // With no mapping for the action, fillCases returns false, so buildEvent yields null.
        StringListPayload caseMappingEntry = eventCaseStore.getEvent(topic);
        if (caseMappingEntry == null) {
            return null;
        }

        List<String> modes = caseMappingEntry.getItems();
        Map<String, String> caseMap = new HashMap<>();
        // Entries with an empty url are skipped, and a repeated tag keeps the last url. An action
        // with a mapping but no usable urls gives an empty map, not null.
        for (UrlPayload eventCase : caseMapper.findAllByKeys(modes)) {
            if (!TextUtils.isEmpty(eventCase.getUrl())) {
                caseMap.put(eventCase.getTag(), eventCase.getUrl());
            }
        }

        return caseMap;
    }

    /**
     * 填充主题条目到事件记录中。
     * <p>
     * 根据事件的 action 查找关联的条目，为每个条目查找对应主题；主题不存在时记录日志。
     * 在非采样状态下，被禁用的取值会被跳过；若最终没有条目，则不记录该事件。
     * </p>
     *
     * @param event         待记录的分析事件
     * @param recordBuilder 事件记录构建器
     * @return true 表示填充成功；false 表示无关联或非采样且无有效条目
     */
    @Override
    protected boolean fillCases(@NonNull AnalyticsEvent event,
                                @NonNull EventRecordBuilder recordBuilder) {
        String eventId = event.getAction();
        boolean sampled = sampler.isOn(eventId);
        Map<String, String> caseMap = loadCases(eventId);
        if (caseMap == null) {
            return false;
        }

        List<TopicCase> modeList = new ArrayList<>();
        Iterator<Map.Entry<String, String>> iterator = caseMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();

            // A tag with no stored topic is logged but still added, with a null source.
            ContentPayload topicSpec = topicStore.findItem(entry.getKey());
            if (topicSpec == null) {
                Logger2.wtf(
                        "process event current case contains archived topic, topicId = %s",
                        entry.getKey());
            }
            TopicCase eventMode = new TopicCase(key, value,
                    topicSpec == null ? null : topicSpec.getSource());
            // Only unsampled actions are filtered, and the rule check is made on the value, not
            // the tag.
            if (!sampled) {
                if (topicFilter
                        .isRuleKey(value)) {
                    continue;
                }
            }
            // Relies on TopicCase equality to skip an entry equal to one already added.
            if (modeList.contains(eventMode)) {
                continue;
            }
            modeList.add(eventMode);
        }

        // E.g. an unsampled action whose every value is a rule key ends here with false; a sampled
        // action with no cases still returns true and records an event without cases.
        if (modeList.size() == 0 && !sampled) {
            Logger2.debug("AP_Sdk_Event", "Log event failed, non-sample event should not upload app event with empty cases");
            return false;
        }

        // Appended after whatever cases the builder already holds.
        recordBuilder.addCases(modeList);
        return true;
    }
}
