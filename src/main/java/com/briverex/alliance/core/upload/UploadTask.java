package com.briverex.alliance.core.upload;

import androidx.annotation.Nullable;

import autopilot.base.ProviderModule;

import java.util.List;

/**
 * 事件上传任务，上传时机包括事件达到特定条数 / 手动调用 / 应用回到前台等
 */
public abstract class UploadTask extends ProviderModule {

    /**
     * 配置哪些事件名在被记录时触发上传
     *
     * @param events 事件名列表
     */
    public abstract void setWatchedEvents(@Nullable List<String> events);

    /**
     * 手动触发上传
     */
    public abstract void flushNow();

    /**
     * 应用回到前台时触发上传
     */
    public abstract void uploadOnForeground();
}
