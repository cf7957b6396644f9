/*
 * Declares, as abstract methods on a ProviderModule subclass, the listener registration and
 * session lifecycle hooks of a session record. Listeners of four kinds can be added, but removal
 * is declared only for the first, duration and resume kinds, so a StartListener cannot be removed
 * through this type. Of the onSession methods, background and end carry a length in milliseconds,
 * while start and foreground carry none.
 */
package com.briverex.alliance.module.base.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.base.ProviderModule;

/**
 *Session计时方法声明
 *
 */
public abstract class SessionRecord extends ProviderModule {

    /**
     * 添加首次监听
     */
    public abstract void addFirstListener(@NonNull DurationReportListener listener);

    /**
     * 添加耗时回调
     */
    public abstract void addDurationListener(@NonNull DurationMeasureListener listener);

    /**
     * 添加唤醒监听
     */
    public abstract void addResumeListener(@NonNull ResumeListener listener);

    /**
     * 删除首次监听
     */
    public abstract void removeFirstListener(@NonNull DurationReportListener listener);

    /**
     * 移除耗时回调
     */
    public abstract void removeDurationListener(@NonNull DurationMeasureListener listener);

    /**
     * 添加启动监听
     */
    public abstract void addStartListener(@NonNull StartListener listener);

    /**
     * 删除唤醒监听
     */
    public abstract void removeResumeListener(@NonNull ResumeListener listener);

    /**
     * Returns a primitive double, so unlike getTag there is no null result to handle here.
     */
    public abstract double getScore();

    /**
     * 标识
     */
    @Nullable
    public abstract String getTag();

    /**
     * 是否结束
     */
    public abstract boolean isFinished();

    /**
     * 进入后台，带本次前台时长
     */
    public abstract void onSessionBackground(long millis);

    /**
     * 结束会话，带会话时长
     */
    public abstract void onSessionEnd(long millis);

    /**
     * 开始会话
     */
    public abstract void onSessionStart();

    /**
     * 回到前台
     */
    public abstract void onSessionForeground();

}
