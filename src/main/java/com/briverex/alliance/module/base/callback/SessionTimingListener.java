package com.briverex.alliance.module.base.callback;

/**
 * Session计时方法声明
 *
 */
public interface SessionTimingListener {

    /**
     * 开始session
     */
    void startSession();

    /**
     * 结束session
     */
    void endSession(long duration);

    /**
     * 返回前台
     */
    void enterForeground();

    /**
     * 离开前台
     */
    void enterBackground();

}
