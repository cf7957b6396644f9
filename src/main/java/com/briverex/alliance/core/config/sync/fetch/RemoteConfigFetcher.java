/*
 * Decides whether a remote config fetch may run, passes allowed requests to its single
 * FetchController, and gets results back through onFetched because that controller is built with
 * this instance as its listener. fetchRemoteConfig sends each reason through canRequest, which
 * checks the gates and also stamps the rate-limit clocks, so a passing check uses up the interval.
 * onFetched applies the page to the stores and the event reporter. Then, on the day matching
 * appStateStore's end time, it compares fetched entry names with page topics and starts or cancels
 * a 30-second repeating task that requests again with reason FIFTH. shutdown resets the controller
 * and cancels that task.
 */
package com.briverex.alliance.core.config.sync.fetch;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.def.module.provided.prefs.PrefsHolder;
import com.briverex.alliance.core.upload.UploadTask;
import com.briverex.alliance.module.base.feature.core.config.ConfigProvider;
import com.briverex.alliance.module.base.feature.core.config.RequestFactory;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;
import com.briverex.alliance.module.base.feature.core.analytics.EventSink;
import com.briverex.alliance.module.base.options.RequestOptions;
import com.briverex.alliance.module.base.callback.SessionRecord;
import com.briverex.alliance.module.base.service.api.device.DeviceInfoBase;
import com.briverex.alliance.module.base.entity.EventRecord;
import com.briverex.alliance.module.base.stats.StatsSnapshot;
import com.briverex.alliance.module.base.util.DateUtils;

import app.net.model.LoginSource;
import app.net.dto.NameInfo;
import app.net.dto.PageInfo;
import app.engine.data.TopicSpec;
import app.engine.result.EventProperties;
import app.engine.result.Tag;
import d.d.a.j.model.ModelStringsC;
import d.d.a.j.model.SyncServiceBase;
import autopilot.base.log.Logger2;
import autopilot.base.log.TaskRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 远程配置拉取调度器。
 * <p>
 * 协调多个 {@link FetchController} 任务，根据应用状态、连通性检查及频率限制条件判断是否发起拉取请求。
 * 拉取结果通过 {@link FetchListener} 回调后，由本类应用配置到各组件，并更新本地状态。
 * </p>
 * <p>
 * 拉取触发条件：
 * <ul>
 *     <li>应用首次回调为 {@link Tag#TAG_B}</li>
 *     <li>连通性检查已完成，或请求原因为 {@link LoginSource#FIFTH}</li>
 *     <li>请求原因为 {@link LoginSource#THIRD} 时需满足 hits 间隔</li>
 *     <li>请求原因为 {@link LoginSource#SIXTH} 时需满足 misses 间隔</li>
 * </ul>
 * </p>
 * <p>
 * 首次启动当天若主题不完整，以 30 秒为周期重试拉取，直到获取到所有主题为止。
 * </p>
 */
public class RemoteConfigFetcher implements FetchListener {

    /** 配置解析完成后的通知回调 */
    @NonNull
    private final ResultCallback resultCallback;

    /**
     * Receives two kinds of ConfigUpdate: the per-topic parts built in updateTopicCases and, only
     * when enabled, the retry policy taken from the page header.
     */
    @NonNull
    private final ConfigProvider eventReporter;
    @NonNull
    private final SessionRecord connectivityChecker;
    @NonNull
    private final RequestOptions settingsStore;
    @NonNull
    private final EventSink sessionTracker;
    @NonNull
    private final StatsSnapshot configSettings;
    @NonNull
    private final PrefsHolder preferenceStore;
    @NonNull
    private final EventRecord appStateStore;
    /**
     * Attached as the source of the EventProperties saved into settingsStore after each applied
     * fetch.
     */
    @NonNull
    private final ModelStringsC deviceInfo;
    /**
     * Given the page tags as its watched events on every fetch that has a page.
     */
    @NonNull
    private final UploadTask userIdentity;

    /** 上次拉取时间戳（单位：毫秒），用于 misses 间隔限流 */
    private long lastFetchTime;

    /** 上次检查时间戳（单位：毫秒），用于 hits 间隔限流 */
    private long lastCheckTime;

    /**
     * Holds exactly one controller, added in the constructor; fetchRemoteConfig and shutdown loop
     * over this list.
     */
    private final List<FetchController> tasks = new ArrayList<>();

    /**
     * Non-null only while the repeating retry is posted; it is both the guard against posting
     * twice and the handle used to cancel.
     */
    @Nullable
    private Runnable retryTask;

    public RemoteConfigFetcher(
            @NonNull ConfigProvider eventReporter,
            @NonNull ConfigResultProcessor resultProcessor,
            @NonNull EventSink sessionTracker,
            @NonNull PrefsHolder preferenceStore,
            @NonNull StatsSnapshot configSettings,
            @NonNull SyncServiceBase syncService,
            @NonNull SessionRecord connectivityChecker,
            @NonNull RequestOptions settingsStore,
            @NonNull EventRecord appStateStore,
            @NonNull DeviceInfoBase deviceInfoBase,
            @NonNull ModelStringsC deviceInfo,
            @NonNull UploadTask userIdentity) {
        this.eventReporter = eventReporter;
        this.resultCallback = resultProcessor;
        this.preferenceStore = preferenceStore;
        this.configSettings = configSettings;
        this.sessionTracker = sessionTracker;
        this.connectivityChecker = connectivityChecker;
        this.settingsStore = settingsStore;
        this.appStateStore = appStateStore;
        this.deviceInfo = deviceInfo;
        this.userIdentity = userIdentity;

        // The controller gets this instance as its FetchListener, which is how fetched data
        // reaches onFetched.
        tasks.add(new FetchController(
                resultProcessor, this, syncService, deviceInfoBase, settingsStore
        ));
    }

    /**
     * 检查主题完备性，若主题缺失则启动 30 秒周期性重试，否则取消重试。
     *
     * @param fetchResult 拉取到的远程配置数据
     * @param pageInfo    服务端返回的解析后配置信息（可能为 null）
     */
    private void checkTopicsAndSchedule(@NonNull FetchResult fetchResult,
                                        @Nullable PageInfo pageInfo) {
        // With no end time the method logs and makes no retry decision, so a posted retry task
        // keeps running.
        Long firstLaunchTime = appStateStore.getEndTime();
        if (firstLaunchTime == null) {
            Logger2.wtf("FirstLaunchTime should not be null");
            return;
        }

        // 仅在首次启动当天执行重试机制
        if (!DateUtils.isSameDay(System.currentTimeMillis(), firstLaunchTime)) {
            // On any other day the method returns before cancelScheduledFetch, leaving any posted
            // task as it is.
            return;
        }

        if (hasAllTopics(fetchResult, pageInfo)) {
            cancelScheduledFetch();
        } else {
            startPeriodicFetch();
        }
    }

    /**
     * 判断拉取结果中的所有条目是否均已出现在配置信息的主题中。
     *
     * @param fetchResult 拉取结果
     * @param pageInfo    页面配置信息
     * @return 所有主题均存在返回 true，否则返回 false
     */
    private boolean hasAllTopics(@NonNull FetchResult fetchResult,
                                 @Nullable PageInfo pageInfo) {
        // With a null pageInfo the set stays empty, so the result is true only when the fetch has
        // no entries; e.g. entries {a, b} against topics {a} return false at b.
        Set<String> allTopics = new HashSet<>();
        if (pageInfo != null) {
            for (TopicSpec spec : pageInfo.getItems()) {
                allTopics.add(spec.getName());
            }
        }
        // Only entry names are checked against topics; extra topics with no matching entry do not
        // affect the result.
        for (NameInfo configParameter : fetchResult.getEntries()) {
            if (!allTopics.contains(configParameter.getFirst())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断当前条件是否允许发起远程配置请求。
     * <p>
     * 请求条件：
     * <ul>
     *     <li>首次回调为 {@link Tag#TAG_B}</li>
     *     <li>连通性检查已完成，或请求原因为 {@link LoginSource#FIFTH}</li>
     *     <li>请求原因为 {@link LoginSource#THIRD} 时 hits 间隔已过</li>
     *     <li>请求原因为 {@link LoginSource#SIXTH} 时 misses 间隔已过</li>
     * </ul>
     * </p>
     *
     * @param requestReason 请求原因
     * @return 满足条件返回 true
     */
    private boolean canRequest(@NonNull LoginSource requestReason) {
        // Every reason, FIFTH included, is refused until the first callback equals TAG_B.
        if (!Tag.TAG_B.equals(appStateStore.getFirstCallback())) {
            return false;
        }

        // FIFTH, the reason the retry task uses, is the only one that may skip the connectivity
        // wait.
        if (!(connectivityChecker.isFinished()
                || requestReason == LoginSource.FIFTH)) {
            return false;
        }

        if (requestReason == LoginSource.SIXTH) {
            // The setting is in seconds; e.g. misses 60 needs 60 000 ms since the last allowed
            // SIXTH request. lastFetchTime starts at 0, so the first SIXTH request passes.
            if (System.currentTimeMillis() - lastFetchTime < configSettings.getMisses() * 1000L) {
                return false;
            }

            // Stamped here, before any controller runs, so the interval starts whatever the
            // controller then does with the request.
            lastFetchTime = System.currentTimeMillis();
        } else if (requestReason == LoginSource.THIRD) {
            // THIRD uses the hits seconds and its own clock, so THIRD and SIXTH limits do not
            // affect each other; other reasons have no interval limit.
            if (System.currentTimeMillis() - lastCheckTime < configSettings.getHits() * 1000L) {
                return false;
            }

            lastCheckTime = System.currentTimeMillis();
        }

        return true;
    }

    /**
     * 判断当前时间是否已超过下一个重试节点。
     *
     * @param firstTime  首次启动时间
     * @param intervalMs 设置中保存的时间值（毫秒）
     * @return 当前时间已超过节点返回 true；null 或 0 返回 true
     */
    private boolean isIntervalElapsed(long firstTime, Long intervalMs) {
        // Null or 0 counts as elapsed, so the retry task requests on every tick; otherwise the
        // current time must be past the node from computeDeadline.
        return intervalMs == null || intervalMs == 0 ||
                System.currentTimeMillis() > computeDeadline(firstTime, intervalMs);
    }

    /**
     * 计算重试节点。
     * <p>
     * 从首次启动时间开始，第 n 步累加 30 秒 × (n - 1)!，直到超过给定时间。
     * </p>
     *
     * @param firstTime   首次启动时间
     * @param endInterval 需要超过的时间值（毫秒）
     * @return 节点时间戳（毫秒）
     */
    private long computeDeadline(long firstTime, long endInterval) {
        // Step n adds 30 s × (n−1)!, i.e. 30, 30, 60, 180, 720 s, for cumulative offsets of 30,
        // 60, 120, 300 and 1020 s. E.g. firstTime 0 and endInterval 100 000 go to 30 000, then 60
        // 000, then 120 000, which is returned. If firstTime already exceeds endInterval, it is
        // returned unchanged.
        int index = 1;
        long lastNodeUpdateTime = firstTime;
        while (lastNodeUpdateTime <= endInterval) {
            lastNodeUpdateTime += (30 * 1000) * factorial(index - 1);
            index++;
        }

        return lastNodeUpdateTime;
    }

    /**
     * 应用拉取到的远程配置到各个组件。
     * <p>
     * 处理流程：
     * <ol>
     *     <li>更新主题事件定义</li>
     *     <li>更新应用状态中的时间与文本信息</li>
     *     <li>若启用状态为 true，应用配置、清空偏好存储并清理事件接收器</li>
     *     <li>设置关注的事件列表并保存请求选项</li>
     * </ol>
     * </p>
     *
     * @param fetchResult 拉取结果
     * @param pageInfo    解析后的页面配置信息
     */
    private void applyConfig(@NonNull FetchResult fetchResult,
                             @Nullable PageInfo pageInfo) {
        // Without a page nothing is applied and resultCallback is not notified, but onFetched
        // still runs the topic check afterwards.
        if (pageInfo == null) {
            return;
        }

        // A missing enabled flag counts as true, the same default BaseEventBuilder uses for
        // sampling.
        Boolean isEnabled = settingsStore.isEnabled();
        if (isEnabled == null) {
            isEnabled = true;
        }

        updateTopicCases(fetchResult, pageInfo);

        Long timestamp = pageInfo.getTimestamp();
        EventRecord.Builder builder = appStateStore.newBuilder();
        if (timestamp != null) {
            // Stores the gap between the local clock and the page timestamp; e.g. local 10 000 and
            // page 9 000 store 1 000.
            builder.setDeadline(System.currentTimeMillis() - timestamp);
        }

        String host = pageInfo.getTitle();
        // An empty or null title or subtitle leaves the stored host or brand unchanged.
        if (!TextUtils.isEmpty(host)) {
            builder.setHost(host);
        }

        String brand = pageInfo.getSubtitle();
        if (!TextUtils.isEmpty(brand)) {
            builder.setBrand(brand);
        }

        // All app-state changes above are committed together here.
        builder.apply();

        // Only when enabled are the retry policy applied, the whole preference store cleared and
        // the session tracker cleared; the steps after this block run either way.
        if (isEnabled) {
            ConfigUpdate config = new ConfigUpdate.Builder()
                    .withRetryPolicy(pageInfo.getHeader())
                    .build();
            eventReporter.configure(config);
            preferenceStore.getEditor().clear().apply();

            sessionTracker.clear();
        }

        userIdentity.setWatchedEvents(pageInfo.getTags());
        // The attributes from the fetch settings become event properties with deviceInfo as their
        // source, and they are stored together with the fetch time.
        EventProperties namesInfo = new EventProperties(
                fetchResult.getSettings().getAttributes()
        );
        namesInfo.setSource(deviceInfo);
        settingsStore.toBuilder()
                .setFetchTime(System.currentTimeMillis())
                .setValue(-1022.0)
                .setEventProperties(namesInfo)
                .apply();
    }

    /**
     * 启动周期性拉取任务（间隔 30 秒）。
     * <p>
     * 在已存在重试任务时不会重复启动。
     * 每次触发时检查首次启动时间和重试节点，若已到达则发起拉取。
     * </p>
     */
    private void startPeriodicFetch() {
        // The field is assigned inside the call, so it is set before any tick can run, and a
        // second call while it is set does nothing. Both the first delay and the period passed are
        // 30 000 ms.
        if (retryTask == null) {
            TaskRunner.postRepeating(retryTask = new Runnable() {
                @Override
                public void run() {
                    // The end time is read again on each tick; when it is absent the tick is
                    // logged and skipped, but the task stays posted.
                    Long firstLaunchTime = appStateStore.getEndTime();
                    if (firstLaunchTime == null) {
                        Logger2.wtf("FirstLaunchTime should not be null");
                        return;
                    }

                    if (isIntervalElapsed(firstLaunchTime,
                            settingsStore.getTimeoutMillis())) {
                        // FIFTH skips the connectivity gate and has no hits or misses interval, so
                        // only the TAG_B check can hold these requests back.
                        fetchRemoteConfig(LoginSource.FIFTH);
                    }
                }
            }, 30 * 1000, 30 * 1000);
        }
    }

    /**
     * 根据拉取到的配置构建主题事件定义，应用到事件上报器，
     * 并通知 {@link ResultCallback}。
     *
     * @param fetchResult 拉取结果
     * @param pageInfo    页面配置信息
     */
    private void updateTopicCases(@NonNull FetchResult fetchResult,
                                  @NonNull PageInfo pageInfo) {
        List<TopicSpec> topicSpecs = pageInfo.getItems();
        // Keyed by topic name, so a later spec with a repeated name replaces the earlier request;
        // the map is raw because buildRequest returns Object.
        Map eventCases = new HashMap<>();
        for (TopicSpec topicSpec : topicSpecs) {
            String eventName = topicSpec.getName();
            Object eventCase = RequestFactory.buildRequest(
                    eventName, topicSpec, false
            );
            eventCases.put(eventName, eventCase);
        }

        // The map's values become the parts sent to eventReporter, and the same map goes to
        // resultCallback.
        ConfigUpdate settings = new ConfigUpdate.Builder()
                .withParts(new ArrayList<>(eventCases.values()))
                .build();
        eventReporter.configure(settings);

        resultCallback.applyResults(fetchResult, eventCases);
    }

    /**
     * 返回 x 的阶乘 x!。
     *
     * @param x 非负整数
     * @return 若 x 为负数返回 0；x 为 0 或 1 返回 1；否则返回阶乘结果
     */
    private int factorial(int x) {
        // Negative input returns 0, and e.g. 4 gives 24; computeDeadline only passes index−1,
        // which starts at 0.
        if (x < 0) {
            return 0;
        } else if (x == 0 || x == 1) {
            return 1;
        }

        int result = 1;
        for (int i = 2; i <= x; i++) {
            result *= i;
        }

        return result;
    }

    @Override
    public void onFetched(@NonNull FetchResult fetchResult,
                          @Nullable PageInfo pageInfo) {
        // Config is applied first, so resultCallback has seen the results before the retry
        // decision is made.
        applyConfig(fetchResult, pageInfo);
        checkTopicsAndSchedule(fetchResult, pageInfo);
    }

    /**
     * 取消已调度的周期性拉取任务。
     */
    public void cancelScheduledFetch() {
        // With no task posted the call does nothing, so it may be called more than once.
        if (retryTask != null) {
            TaskRunner.cancelRepeating(retryTask);
            retryTask = null;
        }
    }

    /**
     * 关闭远程配置拉取器，重置所有拉取任务并取消重试调度。
     */
    public void shutdown() {
        // Each controller is reset before the retry task is cancelled.
        for (FetchController fetchAgent : tasks) {
            fetchAgent.reset();
        }

        cancelScheduledFetch();
    }

    /**
     * 发起远程配置拉取请求。
     * <p>
     * 根据 {@link #canRequest(LoginSource)} 判断是否满足请求条件，
     * 满足时向所有 {@link FetchController} 任务分发请求。
     * </p>
     *
     * @param requestReason 请求原因
     */
    public void fetchRemoteConfig(@NonNull LoginSource requestReason) {
        Logger2.debug("AP_Sdk_Network_Fetch",
                "Try to fetch remote config, requestReason = '%s'",
                requestReason.getValue()
        );
        // canRequest may update lastFetchTime or lastCheckTime, so it is evaluated once per call.
        if (!canRequest(requestReason)) {
            Logger2.debug("AP_Sdk_Network_Fetch",
                    "Fetch failed, requestReason = '%s' is not meet request condition!",
                    requestReason.getValue()
            );
            return;
        }

        // Every controller gets the same reason; the list holds one controller.
        for (FetchController fetchAgent : tasks) {
            fetchAgent.request(requestReason);
        }
    }
}
