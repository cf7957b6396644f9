package com.briverex.alliance.core.event.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.module.base.feature.core.analytics.AnalyticsEvent;
import com.briverex.alliance.module.base.options.RequestOptions;
import com.briverex.alliance.module.base.callback.SessionRecord;
import com.briverex.alliance.module.base.entity.EventRecord;

import autopilot.base.AccountId;
import app.net.model.TopicConfig;

/**
 * 事件记录构建器基类。
 * <p>
 * 提供从 {@link AnalyticsEvent} 构建 {@link TopicConfig} 的公共逻辑，
 * 包括应用 ID、采样标志、会话标签和时间戳的填充。
 * 条目填充由子类 {@link #fillCases(AnalyticsEvent, EventRecordBuilder)} 实现。
 * </p>
 */
abstract class BaseEventBuilder {

    @NonNull
    private final AccountId appIdProvider;
    @NonNull
    private final RequestOptions samplingConfig;
    @NonNull
    private final SessionRecord sessionProvider;
    @NonNull
    private final EventRecord eventTimes;

    BaseEventBuilder(@NonNull AccountId appIdProvider,
                     @NonNull RequestOptions samplingConfig,
                     @NonNull SessionRecord sessionProvider,
                     @NonNull EventRecord eventTimes) {
        this.appIdProvider = appIdProvider;
        this.samplingConfig = samplingConfig;
        this.sessionProvider = sessionProvider;
        this.eventTimes = eventTimes;
    }

    /**
     * 构建事件记录。
     * <p>
     * 流程：
     * <ol>
     *     <li>从事件中获取 action（事件标识）</li>
     *     <li>从 {@link RequestOptions} 获取采样标志，缺省为 true</li>
     *     <li>创建 {@link EventRecordBuilder} 并填充基础字段
     *         （会话标签、数值、采样、应用 ID、时间戳）</li>
     *     <li>调用 {@link #fillCases(AnalyticsEvent, EventRecordBuilder)} 填充条目</li>
     *     <li>构建最终的 {@link TopicConfig}</li>
     * </ol>
     * 如果条目填充失败（返回 false），则不创建事件记录。
     * </p>
     *
     * @param event 待构建的分析事件
     * @return 一条构建好的事件记录，填充失败时返回 null
     */
    @Nullable
    TopicConfig buildEvent(@NonNull AnalyticsEvent event) {
        String action = event.getAction();
        // A missing flag is treated as true, and that value becomes the record's sampled flag.
        Boolean isEnabled = samplingConfig.isEnabled();
        if (isEnabled == null) {
            isEnabled = true;
        }

        EventRecordBuilder recordBuilder
                = new EventRecordBuilder(action,
                event.getCategory());

        String sessionId = sessionProvider.getTag();
        // A missing offset counts as 0, so the timestamp is the plain local time.
        Long duration = eventTimes.getExpiresAt();
        if (duration == null) {
            duration = 0L;
        }
        // Base fields are set before fillCases so a subclass can read or change them. The
        // timestamp set here is never 0 for a real clock, so build keeps it.
        recordBuilder
                .setSessionId(sessionId)
                .setWeight(event.getValue())
                .setSampled(isEnabled)
                .setAppId(appIdProvider.getValue())
                .setTimestamp(System.currentTimeMillis() - duration);
        // A false result discards the record entirely, and callers receive null.
        if (!fillCases(event, recordBuilder)) {
            return null;
        }

        return recordBuilder.build();
    }

    /**
     * 填充条目到事件记录中。
     * <p>
     * 子类实现该方法，向 {@link EventRecordBuilder} 添加条目。返回 false 表示此事件不应被记录。
     * </p>
     *
     * @param event         待记录的分析事件
     * @param eventBuilder  事件记录构建器
     * @return true 表示成功填充并应记录事件；false 表示此事件应被丢弃
     */
    protected abstract boolean fillCases(@NonNull AnalyticsEvent event,
                                         @NonNull EventRecordBuilder eventBuilder);
}
