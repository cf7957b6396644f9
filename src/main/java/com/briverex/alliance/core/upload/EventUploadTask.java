/*
 * Wires the event upload task into the provider module system: onInit looks up the components the
 * upload scheduler needs and builds it, and the three overridden upload hooks simply forward to
 * that scheduler. The scheduler is created only after every lookup returns non-null, so the
 * forwarding methods depend on onInit having returned true first.
 */
package com.briverex.alliance.core.upload;

import androidx.annotation.Nullable;

import com.briverex.alliance.core.def.module.provider.store.StoreHolder;
import com.briverex.alliance.core.provider.model.listener.ListenerHubSource;
import com.briverex.alliance.core.upload.batch.UploadScheduler;
import com.briverex.alliance.module.base.callback.SessionRecord;
import com.briverex.alliance.module.base.service.api.device.DeviceInfoBase;
import com.briverex.alliance.module.base.entity.EventRecord;

import d.d.a.j.model.ModelOptions;
import d.d.a.j.model.ModelStringsC;
import d.d.a.j.model.SyncServiceBase;

import java.util.List;

/**
 * 事件上传任务的实现：所需组件齐备后创建上传调度器，由调度器将事件存储中的数据分批上传到远程服务
 */
public final class EventUploadTask extends UploadTask {

    /**
     * 事件上传的调度器，该字段在 {@link EventUploadTask#onInit()} 初始化时同步设置
     */
    private UploadScheduler scheduler;

    @Override
    public boolean onInit() {
        // Each lookup is checked in turn. The first null component makes initialisation fail with
        // false and leaves scheduler unassigned; components fetched before it are dropped.
        ListenerHubSource store = getComponent(ListenerHubSource.class);
        if (store == null) {
            return false;
        }
        SessionRecord watcher = getComponent(SessionRecord.class);
        if (watcher == null) {
            return false;
        }
        SyncServiceBase submitter = getComponent(SyncServiceBase.class);
        if (submitter == null) {
            return false;
        }
        StoreHolder storage = getComponent(StoreHolder.class);
        if (storage == null) {
            return false;
        }
        ModelOptions parameters = getComponent(ModelOptions.class);
        if (parameters == null) {
            return false;
        }
        EventRecord info = getComponent(EventRecord.class);
        if (info == null) {
            return false;
        }
        ModelStringsC keys = getComponent(ModelStringsC.class);
        if (keys == null) {
            return false;
        }
        DeviceInfoBase settings = getComponent(DeviceInfoBase.class);
        if (settings == null) {
            return false;
        }
        // Constructing the scheduler registers it as a listener and immediately starts an upload
        // for the OPEN trigger, so uploading begins here and not on a later call.
        scheduler = new UploadScheduler(store, watcher, submitter, parameters, info, keys, settings);
        return true;
    }

    @Override
    public void setWatchedEvents(@Nullable List<String> events) {
        scheduler.setEventNames(events);
    }

    @Override
    public void flushNow() {
        scheduler.uploadNow();
    }

    @Override
    public void uploadOnForeground() {
        scheduler.uploadOnResume();
    }
}
