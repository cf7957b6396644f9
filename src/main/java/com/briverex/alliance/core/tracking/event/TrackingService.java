/*
 * Feeds internal analytics events into an EventLogger and passes flush work to an EventBatcher and
 * the UploadTask component. onInit must succeed before the other methods are used. It fetches each
 * required component, returns false at the first missing one, builds both helpers and registers
 * this object for the session's first and duration callbacks, which release removes again.
 * Duration callbacks produce app-close events, flush produces an app-open event, and clear pushes
 * pending events and forces an immediate upload.
 */
package com.briverex.alliance.core.tracking.event;

import androidx.annotation.NonNull;

import com.briverex.alliance.core.event.sync.EventBatcher;
import com.briverex.alliance.core.event.log.EventLogger;
import com.briverex.alliance.core.upload.UploadTask;
import com.briverex.alliance.core.cache.gate.AbstractSwitchModel;
import com.briverex.alliance.core.cache.dao.AbstractCacheModel;
import com.briverex.alliance.core.provider.model.appevent.AppEventSource;
import com.briverex.alliance.core.config.ConfigReader;
import com.briverex.alliance.core.provider.model.listener.ListenerHubSource;
import com.briverex.alliance.module.base.feature.core.analytics.AnalyticsEvent;
import com.briverex.alliance.module.base.feature.core.analytics.EventSink;
import com.briverex.alliance.module.base.options.RequestOptions;
import com.briverex.alliance.module.base.feature.core.storage.ResourceDao;
import com.briverex.alliance.module.base.callback.DurationMeasureListener;
import com.briverex.alliance.module.base.callback.DurationReportListener;
import com.briverex.alliance.module.base.callback.SessionRecord;
import com.briverex.alliance.module.base.collection.ServiceModule;
import com.briverex.alliance.module.base.entity.EventRecord;

import d.d.a.j.model.ModelStringsA;

import java.util.Map;

/**
 * 内部事件追踪服务。
 * <p>
 * 继承自 {@link EventSink}，负责 SDK 内部事件的记录与上传。
 * 监听会话时长回调（{@link DurationReportListener#onDurationReported(long)} 和
 * {@link DurationMeasureListener#onDurationMeasured(long)}），并据此记录事件。
 */
public class TrackingService extends EventSink implements DurationReportListener, DurationMeasureListener {

    /**
     * Assigned in onInit and used for listener registration and for the score and finished checks;
     * it is null before onInit.
     */
    private SessionRecord eventSource;

    /**
     * Supplies the app-open and app-close event names.
     */
    private ModelStringsA eventSettings;

    private EventLogger eventPipeline;
    private EventBatcher trackingHelper;
    /**
     * Its last report time is reset to 0 by flush.
     */
    private RequestOptions eventStore;

    @Override
    public void release() {
        // The listeners registered at the end of a successful initialize are removed again.
        eventSource.removeFirstListener(this);
        eventSource.removeDurationListener(this);
    }

    @Override
    public void execute() {
    }

    /**
     * 会话待上报时长回调。
     * <p>
     * 将毫秒换算为秒后记录上报事件（fake 前缀）。
     *
     * @param duration 待上报的会话时长（毫秒）
     */
    @Override
    public void onDurationReported(long duration) {
        // Milliseconds become seconds, e.g. 2 500 gives 2.5, and a zero or negative duration sends
        // no value. The event name is the app-close name with a "fake" prefix.
        double value = ((double) duration) / 1000;
        send(AnalyticsEvent.newSingleBuilder("fake" + eventSettings.getAppCloseEvent())
                        .withValue(((double) duration) / 1000 <= 0 ? null : value)
                .build());
    }

    /**
     * 会话时长测量回调。
     * <p>
     * 以会话分值记录事件，并触发前台上传。
     *
     * @param duration 会话持续时长（毫秒）
     */
    @Override
    public void onDurationMeasured(long duration) {
        // The value is the session score, not the duration argument; a score of 0 or below sends
        // no value.
        double score = eventSource.getScore();
        send(AnalyticsEvent.newSingleBuilder(eventSettings.getAppCloseEvent())
                .withValue(score <= 0 ? null : score)
                .build());

        // Looked up on each call; with no UploadTask registered, the event is only passed to the
        // pipeline.
        UploadTask analyticsModule = getComponent(UploadTask.class);
        if (analyticsModule != null) {
            analyticsModule.uploadOnForeground();
        }
    }

    /**
     * 完成内部事件追踪服务的初始化。
     * <p>
     * 获取所有必要服务的引用，创建 {@link EventLogger} 和
     * {@link EventBatcher} 实例，并移除会话回调监听器。
     *
     * @return true 表示初始化成功；false 表示必要服务不可用
     */
    @Override
    public boolean onInit() {
        // Components are fetched in this order, and the first missing one returns false while
        // fields already assigned keep their values; listeners are registered only after all are
        // found.
        EventRecord appState = getComponent(EventRecord.class);
        if (appState == null) {
            return false;
        }

        eventStore = getComponent(RequestOptions.class);
        if (eventStore == null) {
            return false;
        }

        ListenerHubSource listenerModule = getComponent(ListenerHubSource.class);
        if (listenerModule == null) {
            return false;
        }
        AbstractCacheModel eventModule = getComponent(AbstractCacheModel.class);
        if (eventModule == null) {
            return false;
        }
        eventSource = getComponent(SessionRecord.class);
        if (eventSource == null) {
            return false;
        }
        ServiceModule topicModule = getComponent(ServiceModule.class);
        if (topicModule == null) {
            return false;
        }
        AppEventSource eventModule1 = getComponent(AppEventSource.class);
        if (eventModule1 == null) {
            return false;
        }
        AbstractSwitchModel sampleModule = getComponent(AbstractSwitchModel.class);
        if (sampleModule == null) {
            return false;
        }
        ResourceDao eventCaseModule = getComponent(ResourceDao.class);
        if (eventCaseModule == null) {
            return false;
        }
        ConfigReader settingsModule = getComponent(ConfigReader.class);
        if (settingsModule == null) {
            return false;
        }
        eventSettings = getComponent(ModelStringsA.class);
        if (eventSettings == null) {
            return false;
        }

        // Both helpers share the listener hub, cache model, switch model, request options, app
        // state and event settings.
        eventPipeline = new EventLogger(
                getConfig(), listenerModule, eventSource, topicModule,
                eventModule1, sampleModule, eventCaseModule,
                settingsModule, eventSettings, eventModule, appState, eventStore
        );
        trackingHelper = new EventBatcher(
                listenerModule, eventModule,
                sampleModule, eventStore, appState, eventSettings
        );
        // Registered last, so callbacks through these registrations come only after eventPipeline
        // and eventSettings are set.
        eventSource.addFirstListener(this);
        eventSource.addDurationListener(this);
        return true;
    }

    /**
     * 记录一条内部事件。
     *
     * @param event 待记录的事件
     */
    @Override
    public void send(@NonNull AnalyticsEvent event) {
        // eventPipeline is null before a successful onInit.
        eventPipeline.logEvent(event);
    }

    /**
     * 重置请求选项中的时长，并在会话检查已完成时记录一条事件。
     */
    @Override
    public void flush() {
        // The reset is written before the app-open event is sent.
        eventStore.toBuilder()
                .setLastReportTime(0L)
                .apply();

        // The app-open event is sent only when the session record reports finished.
        if (eventSource.isFinished()) {
            send(AnalyticsEvent
                    .newSingleBuilder(eventSettings.getAppOpenEvent())
                    .build()
            );
        }
    }

    /**
     * 刷新待发送的内部事件，并立即触发上传。
     */
    @Override
    public void clear() {
        // Pending events go through the batcher first, then the upload is forced; with no
        // UploadTask, only the batcher step runs.
        trackingHelper.flushIfEnabled();

        UploadTask analyticsModule = getComponent(UploadTask.class);
        if (analyticsModule != null) {
            analyticsModule.flushNow();
        }
    }

    @Override
    public void attachProperties(@NonNull Map<String, String> properties) {
        // The properties are handed to the batcher unchanged.
        trackingHelper.updateEvents(properties);
    }
}
