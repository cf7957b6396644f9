/*
 * Tracks which stored events are currently being uploaded. drainBatches reads the events not
 * already in flight, splits them into batches and records those batches. allEvents lists
 * everything in flight so callers can exclude it, and complete releases a batch once its
 * submission ends. The in-flight list is the only mutable state, and all three methods share it.
 */
package com.briverex.alliance.core.upload.batch;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.briverex.alliance.core.provider.model.listener.ListenerHubSource;
import com.briverex.alliance.module.base.entity.EventRecord;

import app.net.model.EventTrigger;
import app.net.model.TopicConfig;
import app.engine.result.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * 待上传事件的批次队列：将未上传的事件分批记录为正在上传的批次，上传结束后移除批次，成功时删除已上传的事件
 */
final class BatchQueue {

    /**
     * 事件持久存储
     */
    @NonNull
    private final ListenerHubSource eventStore;

    /**
     * 设备信息
     */
    @NonNull
    private final EventRecord deviceInfo;

    /**
     * 正在上传的批次
     */
    private List<EventBatch> batches;

    BatchQueue(@NonNull ListenerHubSource eventStore, @NonNull EventRecord deviceInfo) {
        this.eventStore = eventStore;
        this.deviceInfo = deviceInfo;
        batches = new ArrayList<>();
    }

    private List<EventBatch> getBatches() {
        return batches;
    }

    /**
     * 取出不在上传中批次里的事件，按请求 ID 及每批最多 20 条进行分批，并记录为正在上传的批次
     *
     * @param reason 上传原因
     */
    @NonNull
    List<EventBatch> drainBatches(@NonNull EventTrigger reason) {
        // When the device info gate below fails, this empty list is returned and nothing is
        // recorded as in flight.
        List<EventBatch> result = new ArrayList<>();
        // 标记为空时视为未标记
        Boolean isFlagged = deviceInfo.isFlagged();
        if (isFlagged == null) {
            isFlagged = false;
        }
        if (deviceInfo.getFirstCallback() == Tag.TAG_B && !isFlagged) {
            // 取出不在上传中批次里的事件
            List<TopicConfig> dataList = eventStore.excluding(allEvents());

            // 分批
            List<TopicConfig> list = new ArrayList<>();
            String requestId = null;
            if (!dataList.isEmpty()) {
                requestId = dataList.get(0).getTitle();
                // 请求 ID 变化或已满 20 条时开始新的批次
                for (TopicConfig config : dataList) {
                    // Splitting example: 22 events with request ID A followed by one with B give
                    // batches of 20 A, 2 A and 1 B. While requestId is null, a title change does
                    // not split a batch; only the 20 size limit does.
                    if (requestId != null && !TextUtils.equals(requestId, config.getTitle()) ||
                            list.size() >= 20) {
                        // 记录批次
                        result.add(createBatch(requestId, list, reason));
                        // 开始新批次
                        list = new ArrayList<>();
                        requestId = config.getTitle();
                    }
                    list.add(config);
                }
            }
            if (list.size() > 0) {
                result.add(createBatch(requestId, list, reason));
            }
            // Recording the new batches here makes later allEvents calls exclude them, so a second
            // drain before completion does not pick up the same events again.
            getBatches().addAll(result);
        }
        return result;
    }

    List<TopicConfig> allEvents() {
        List<TopicConfig> result = new ArrayList<>();
        for (EventBatch batch : getBatches()) {
            result.addAll(batch.getEvents());
        }
        return result;
    }

    private EventBatch createBatch(String requestId, List<TopicConfig> list, EventTrigger reason) {
        return new EventBatch(requestId, reason, list);
    }

    /**
     * On failure the events stay in the store and, since they are no longer excluded, the next
     * upload drains them again; on success they are deleted by ID.
     */
    void complete(@NonNull EventBatch batch, boolean success) {
        getBatches().remove(batch);
        if (success) {
            eventStore.deleteByIds(batch.getEvents());
        }
    }
}
