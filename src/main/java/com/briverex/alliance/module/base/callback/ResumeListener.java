package com.briverex.alliance.module.base.callback;

/**
 *
 * 唤醒监听回调
 *
 */
public interface ResumeListener {

    /**
     * 唤醒回调
     */
    void onResume();

}
