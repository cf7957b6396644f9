/*
 * Decides when stored events are uploaded and drives each upload. The constructor registers this
 * object with the session record and the event store, then runs a first upload. After that,
 * uploads start on store changes, duration reports, manual flushes and app resume, each tagged
 * with its own EventTrigger. Every upload drains new batches from the shared BatchQueue on the
 * calling thread and submits them one by one. Each submission's outcome goes to
 * TaskRunner.postDisk, which calls BatchQueue.complete to release the batch and to delete its
 * events on success.
 */
package com.briverex.alliance.core.upload.batch;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.provider.model.listener.ListenerHubSource;
import com.briverex.alliance.core.provider.model.listener.ListenerHub.Listener;
import app.config.json.CollectionUtils;
import com.briverex.alliance.module.base.callback.DurationReportListener;
import com.briverex.alliance.module.base.callback.SessionRecord;
import com.briverex.alliance.module.base.service.api.device.DeviceInfoBase;
import com.briverex.alliance.module.base.entity.EventRecord;
import com.briverex.alliance.module.base.util.DateUtils;

import app.net.model.EventTrigger;
import app.net.model.ResultCode;
import app.net.model.TopicConfig;
import d.d.a.j.model.ModelOptions;
import d.d.a.j.model.ModelStringsC;
import d.d.a.j.model.SyncServiceBase;
import autopilot.base.log.Logger2;
import autopilot.base.log.TaskRunner;

import java.util.ArrayList;
import java.util.List;

public final class UploadScheduler implements Listener, DurationReportListener {

    /**
     * 被记录时触发上传的事件名
     */
    @NonNull
    private List<String> eventNames = new ArrayList<>();

    /**
     * 事件持久存储
     */
    @NonNull
    private final ListenerHubSource eventStore;

    /**
     * 事件远程提交服务
     */
    @NonNull
    private final SyncServiceBase submitter;

    /**
     * 配置存储访问
     */
    @NonNull
    private final ModelOptions configReader;

    /**
     * 设备信息
     */
    @NonNull
    private final EventRecord deviceInfo;

    /**
     * 远程服务属性键读取
     */
    @NonNull
    private final ModelStringsC paramKeys;

    /**
     * SDK 设置，包含上传开关
     */
    @NonNull
    private final DeviceInfoBase settings;

    /**
     * 事件批次队列：负责将事件存储中还没上传的数据分批
     */
    @NonNull
    private final BatchQueue batchQueue;

    /**
     * 每次上传前清除其中待处理的消息
     */
    @NonNull
    private final Handler handler;

    public UploadScheduler(@NonNull ListenerHubSource eventStore, @NonNull SessionRecord sessionRecord, @NonNull SyncServiceBase submitter, @NonNull ModelOptions configReader, @NonNull EventRecord deviceInfo, @NonNull ModelStringsC paramKeys, @NonNull DeviceInfoBase settings) {
        this.eventStore = eventStore;
        this.submitter = submitter;
        this.configReader = configReader;
        this.deviceInfo = deviceInfo;
        this.paramKeys = paramKeys;
        this.settings = settings;
        // 注册时长回调与事件存储监听
        sessionRecord.addFirstListener(this);
        eventStore.register(this);
        batchQueue = new BatchQueue(eventStore, deviceInfo);
        // The no-argument Handler binds to the looper of the thread running this constructor, so
        // construction needs a thread that has one.
        handler = new Handler();
        // 启动时触发一次上传
        scheduleStartupUpload();
    }

    private void scheduleStartupUpload() {
        upload(EventTrigger.OPEN);
    }

    /**
     * 事件监听触发上传
     *
     * @param info 事件信息
     */
    @Override
    public void onChanged(@NonNull TopicConfig info) {

        // The pending count excludes events already in flight. Both checks run independently, so
        // one change can start two uploads. For example, with 20 pending events of a watched type,
        // the CLICK upload records them as in flight and the SAVE upload that follows finds no new
        // events to batch.
        if (eventStore.countExcluding(batchQueue.allEvents()) >= 20) {
            upload(EventTrigger.CLICK);
        }

        if (eventNames.contains(info.getType())) {
            upload(EventTrigger.SAVE);
        }
    }

    /**
     * 时长回调：满足 {@link DateUtils#isSameDay} 时触发上传
     *
     * @param delay 上报的时长
     */
    @Override
    public void onDurationReported(long delay) {
        if (DateUtils.isSameDay(deviceInfo.getEndTime(), System.currentTimeMillis())) {
            upload(EventTrigger.SHARE);
        }
    }

    /**
     * 手动触发上传
     */
    public void uploadNow() {
        upload(EventTrigger.CLOSE);
    }

    /**
     * 设置监听的事件名称，一旦有事件添加到事件存储中且存在于该监听集合中那么就触发一次事件上传，传入空集合时忽略
     *
     * @param events 事件名称集合
     */
    public void setEventNames(@Nullable List<String> events) {
        if (CollectionUtils.isEmpty(events)) {
            return;
        }
        // Null or empty input keeps the previous list. Otherwise the given list is held by
        // reference and matched against each changed event's type.
        eventNames = events;
    }

    /**
     * 应用前台激活时触发一次上传
     */
    public void uploadOnResume() {
        upload(EventTrigger.VIEW);
    }

    /**
     * 发起事件上传：清除 handler 中待处理的消息后，将待上传事件分批并逐批提交
     *
     * @param reason 上传原因
     */
    private void upload(@NonNull EventTrigger reason) {
        // This is cleared even when the network check below stops the upload.
        handler.removeCallbacksAndMessages(null);

        // 未开启上传时直接返回
        if (!settings.isNetworkAvailable()) {
            return;
        }

        // The anonymous Runnable is invoked directly with run(), so draining and issuing the
        // submissions happen synchronously on the caller's thread.
        new Runnable() {
            @Override
            public void run() {
                // 将待上传事件分批
                List<EventBatch> batches = batchQueue.drainBatches(reason);
                // If any batch exists and the device ID is empty, nothing is submitted and the
                // batches are handed back for a later upload.
                if (batches.size() > 0 && TextUtils.isEmpty(deviceInfo.getSubtitle())) {
                    Logger2.debug("AP_Sdk_Network_Submit", "Upload events: device_id should not be null!");
                    for (EventBatch batch : batches) {
                        postBatchResult(batch, false);
                    }
                    return;
                }

                // 逐批提交
                for (EventBatch batch : batches) {
                    Logger2.debug("AP_Sdk_Network_Submit", "Start to upload events, requestId = '%s', uploadReason = '%s', eventCount = %s", batch.hashCode(), batch.getReason().getValue(), batch.getEvents().size());

                    // startTime is captured per batch, so the logged duration covers only this
                    // batch's sync call up to its callback.
                    long startTime = System.currentTimeMillis();
                    String requestId = batch.getRequestId();
                    // 服务提交
                    submitter.sync(batch.getReason(), batch.getEvents(), new SubmitParams(configReader, requestId, paramKeys), new SyncServiceBase.LoadCallback() {
                        @Override
                        public void onResult(ResultCode context) {
                            // Only a non-null result with code 200 counts as success. Any other
                            // code or a null result keeps the events in the store for a later
                            // upload.
                            boolean isSucceed = context != null && context.getCode() == 200;
                            postBatchResult(batch, isSucceed);

                            Logger2.debug("AP_Sdk_Network_Submit", "Upload events end, requestId = '%s', uploadReason = '%s', eventCount = %s, duration = %s ms, isSucceed = %s", batch.hashCode(), batch.getReason().getValue(), batch.getEvents().size(), System.currentTimeMillis() - startTime, isSucceed);
                        }
                    });
                }
            }
        }.run();
    }

    /**
     * Completion goes through TaskRunner.postDisk instead of running inline, both for submit
     * results and for batches rejected because the device ID is empty. A false result removes the
     * batch from the in-flight list so its events can be drained again.
     */
    private void postBatchResult(@NonNull EventBatch batch, boolean isSucceed) {
        TaskRunner.postDisk(new Runnable() {
            @Override
            public void run() {
                batchQueue.complete(batch, isSucceed);
            }
        });
    }
}
